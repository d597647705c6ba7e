/*
 * A ScrollView that lets its content be pulled down a little, or pushed up by up to a header
 * height, before normal scrolling takes over. dispatchTouchEvent turns vertical drags at scroll
 * position 0 into changes of pullOffset. onLayout places contentView and footerView from that
 * offset, so each consumed move ends with requestLayout. On release, a positive offset or a fast
 * fling while the offset is negative starts the single SpringBackTask; in the fling case
 * targetOffset is set first. isPullReady reports when the content is shorter than the view and
 * fully pushed up.
 */
package com.cydalia.mall;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class PullToDisplay extends ScrollView implements PullReadyCheck {
    /**
     * The only direct child. It blocks focus for its descendants and is stretched to the view
     * height when the content is shorter than the view.
     */
    private FrameLayout wrapper = null;
    private View footerView;
    private View contentView;
    private float lastY;
    private float lastX;
    private boolean atTop = true;
    private boolean needMeasure = true;
    private int headerHeight = 0;
    /**
     * Vertical shift of contentView, kept between -headerHeight and 0.3 * headerHeight by the move
     * handling. Example: headerHeight 100 gives a range of -100 to 30.
     */
    int pullOffset = 0;
    private int contentHeight = 0;
    private int viewWidth;
    private final float slop = 16.0f;
    private final int actionCode = 101;
    private VelocityTracker velocityTracker = null;
    /**
     * Marks that no fling target has been chosen.
     */
    private final int noOffset = -10000;
    int targetOffset = noOffset;
    private SpringBackTask task = null;
    Handler handler = new PullHandler(this);

    public PullToDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        wrapper = new FrameLayout(getContext());
        wrapper.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        wrapper.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        addView(wrapper);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes are captured on the first measure only; later passes keep these values.
        if (needMeasure) {
            needMeasure = false;
            viewWidth = getMeasuredWidth();
            headerHeight = (int)(com.cydalia.datacenter.LayoutSizes.getSize(58)[1] * 0.875);
            contentHeight = contentView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        
        if ( contentHeight < getMeasuredHeight() ) {
            wrapper.layout(0, 0, viewWidth, getMeasuredHeight());
        }

        // The content starts headerHeight below the top and moves with pullOffset, so at
        // pullOffset -headerHeight its top sits at 0.
        int headTop = headerHeight + pullOffset;
        int headBottom = headerHeight + contentHeight + pullOffset;
        contentView.layout(0, headTop, viewWidth, headBottom);
        // The footer moves at 70% of the pull. Example: with headerHeight 100 and pullOffset 30,
        // its top is (int)(21 - 14.5) = 6.
        int tipTop = (int)(pullOffset * 0.7 - headerHeight * 0.145);
        footerView.layout(0, tipTop, viewWidth, tipTop + footerView.getMeasuredHeight());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Re-arms the one-time ACTION_DOWN rewrite in dispatchTouchEvent once the view scrolls
        // back to the top.
        if (t == 0 && !atTop){
            atTop = true;
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Creates the task lazily and reuses one instance for every release.
     */
    final SpringBackTask getTask() {
        if (task == null) {
            task = new SpringBackTask(this);
        }
        return task;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean consumed = true;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_MOVE: {
                velocityTracker.addMovement(event);
                // Once the view is scrolled, moves go straight to the ScrollView. lastY still
                // follows the finger, so the pull does not jump when scrolling returns to 0.
                if (getScrollY() > 0) {
                	lastY = event.getY();
                	break;
                }

                float dy = event.getY() - lastY;
                float dx = Math.abs(event.getX() - lastX);
                // Mostly horizontal moves, where |dy| trails |dx| by more than 20 px, are left to
                // the ScrollView without changing pullOffset.
                if ((Math.abs(dy) - dx < -20.0f)) {
                    break;
                }

                pullOffset += (int)dy;
                if (pullOffset + headerHeight < 0) {
                    pullOffset = -headerHeight;
                }
                else if (pullOffset > headerHeight * 0.3) {
                	pullOffset = (int)(headerHeight * 0.3);
                }

                lastY = event.getY();
                lastX = event.getX();
                
                requestLayout();
                // At full push-up while moving up, the first such event since reaching the top is
                // rewritten as ACTION_DOWN so the ScrollView starts its own gesture. At either
                // limit the move is forwarded; otherwise it is consumed here and never reaches the
                // ScrollView.
                if (pullOffset == -headerHeight && dy < 0) {
                	if (atTop) {
                        event.setAction(MotionEvent.ACTION_DOWN);
                        atTop = false;
					}
                	break;
				}
                else if (pullOffset == (int)(headerHeight * 0.3)) {
                	break;
				}
            }
                return consumed;

            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                // A positive offset starts the spring-back, and the UP event is still forwarded.
                if (pullOffset > 0) {
                    getTask().start();
                }
                else if (pullOffset < 0 && getScrollY() == 0) {
                    velocityTracker.addMovement(event);
                    // Velocity is in pixels per second, and a third of it is added to the offset.
                    // Example: pullOffset -40 and vy -600 give -240, which is clamped to -100 for
                    // headerHeight 100.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vy = velocityTracker.getYVelocity();
                    int offsetUnit = (int)vy / 3;
                    if (vy < -200.0f) {
                        if (pullOffset + offsetUnit < -headerHeight) {
                            targetOffset = -headerHeight;
                        }
                        else {
                            targetOffset = pullOffset + offsetUnit;
                        }
                        getTask().start();
                        return consumed;
                    }
                    else if (vy > 200.0f) {
                        if (pullOffset + offsetUnit > 0) {
                            targetOffset = 0;
                        }
                        else {
                            targetOffset = pullOffset + offsetUnit;
                        }
                        getTask().start();
                        return consumed;
                    }
                    // A slow release sets no target and is consumed without forwarding.
                    targetOffset = noOffset;
                    return consumed;
                }
                break;
            default:
                break;
        }
        consumed = super.dispatchTouchEvent(event);
        return consumed;
    }

    @Override
    public final boolean isPullReady() {
        return contentHeight < getMeasuredHeight() && pullOffset + headerHeight <= 0;
    }
}
