/*
 * Stacks two children, the first above the second, and slides both vertically by offset so a drag
 * can move from the top child to the bottom one. On the first measure it records the size and
 * attaches TopTouchListener and BottomTouchListener to the first ScrollView found in each child.
 * The topScrollable and bottomScrollable flags, together with position, decide which drags move
 * the offset. dispatchTouchEvent clamps offset between -height and 0 and relayouts on each move;
 * on a release between the two ends it picks targetState and starts the SpringBackAnimator. Every
 * event is still passed to the RelativeLayout and reported as consumed.
 */
package com.cydalia.mall;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class ScrollViewContainer extends RelativeLayout {
	private static String tag = "ScrollViewContainer";

    private View topView = null, bottomView = null;
    private float lastY;
    private int width;
    int height ;
    private boolean measured = false;
    private VelocityTracker velocityTracker = null;

    /**
     * Shift applied to both children. At 0 the top child sits in place; at -height it is moved up
     * by the container height.
     */
    float offset = 0 ;
    /**
     * Stays 0 until a drag reaches -height, then 1 until a drag reaches 0; it flips only at those
     * limits.
     */
    int position = 0 ;
    
    private final int stateTop = 1, stateBottom = 2, stateMiddle = 3;
    
    boolean topScrollable ;
    boolean bottomScrollable ;
    
    /**
     * Set on release just before animator.start().
     */
    int targetState = stateMiddle;
    private final float dragFactor = 6.5f;
    SpringBackAnimator animator;
    private OnTouchListener topTouchListener = new TopTouchListener(this);
    private OnTouchListener bottomTouchListener = new BottomTouchListener(this);
    
    Handler handler = new ScrollHandler(this);

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initAnimator();
	}

	public ScrollViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initAnimator();
	}

	private void initAnimator(){
		animator = new SpringBackAnimator(this);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children and size are captured once; the first two children become the top and bottom
		// views.
		if ( !measured ) {
	        width = getMeasuredWidth();
	        height = getMeasuredHeight();
	        measured = true ;
	        topView = getChildAt(0);
	        bottomView = getChildAt(1);
	        bindTouchListener(topView, 0);
	        bindTouchListener(bottomView, 1);
		}
	}

	private void bindTouchListener(View target, int type){
        OnTouchListener touchListener = null;
        if ( type == 0 ){
            touchListener = this.topTouchListener;
        }
        else {
        	touchListener = this.bottomTouchListener;
        }
        
        // A target that is not a ScrollView must be a ViewGroup. The search checks each level's
        // children for a ScrollView and otherwise descends into the first ViewGroup child, so
        // ScrollViews in later branches are not found. When none is found, no listener is
        // attached.
        if ( target instanceof ScrollView ){
        	target.setOnTouchListener(touchListener);
        }
        else {
        	ScrollView targetScroll = null ;
        	ViewGroup targetParent = (ViewGroup)target;
			boolean continueSearchFlag = true ;
			while ( continueSearchFlag ) {
				int childCounter = targetParent.getChildCount();
				for ( int c = 0 ; c < childCounter ; c ++ ) {
					if ( targetParent.getChildAt(c) instanceof ScrollView ){
						targetScroll =(ScrollView)targetParent.getChildAt(c);
						continueSearchFlag = false ;
						break;
					}
				}
				if ( continueSearchFlag ) {
					int yesCounter = 0 ;
					for ( int c = 0 ; c < childCounter ; c ++ ){
						if ( targetParent.getChildAt(c) instanceof ViewGroup ){
							yesCounter ++ ;
							targetParent = (ViewGroup)targetParent.getChildAt(c);
							break;
						}
					}
					if ( yesCounter == 0 ) {
						continueSearchFlag = false ;
					}
				}
			}
            if ( targetScroll != null ){
            	targetScroll.setOnTouchListener(touchListener);
            }
        }
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Example: a top child 800 px tall with offset -300 is placed at -300..500, and the bottom
        // child starts at 500.
        int splitAt = topView.getMeasuredHeight() + (int)offset;
        topView.layout(0, (int)offset, width, splitAt);
        bottomView.layout(0, splitAt, width, splitAt + bottomView.getMeasuredHeight());
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
		boolean consumed = true;
        int action = event.getAction();
    	switch (action)
    	{
    		case MotionEvent.ACTION_DOWN:
    			lastY = event.getY();
    			if (velocityTracker == null)
    			{
    				velocityTracker = VelocityTracker.obtain();
    			}
    			else
    			{
    				velocityTracker.clear();
    			}
    			velocityTracker.addMovement(event);
    			break;
    		case MotionEvent.ACTION_MOVE:
    		{
    		    velocityTracker.addMovement(event);
                // A drag moves the offset only on the side matching position, and only while that
                // side's flag is set.
                if ( topScrollable && position == 0 ) {
                	offset += event.getY() - lastY;
                	if ( offset > 0 ){
                		offset = 0 ;
                		position = 0 ;
                	}
                	else if ( offset < -height ){
                		offset = -height ;
                		position = 1 ;
                	}
                	// Past 30 px of travel the event is turned into ACTION_CANCEL before
                	// forwarding, so the child ScrollView receives a cancel instead of the move.
                	if ( offset < - 30 ) {
                		event.setAction(MotionEvent.ACTION_CANCEL);
                	}
                	requestLayout();
                }
                else if ( bottomScrollable && position == 1 ) {
                	offset += event.getY() - lastY;
                	if ( offset < -height ){
                		offset = -height ;
                		position = 1 ;
                	}
                	else if ( offset > 0 ){
                		offset = 0 ;
                		position = 0 ;
                	}
                	if ( offset > 30 ) {
                		event.setAction(MotionEvent.ACTION_CANCEL);
                	}
                	requestLayout();
                }
                lastY = event.getY();
    		}
    		break;
            case MotionEvent.ACTION_UP:
            {
            	lastY = event.getY();
            	velocityTracker.addMovement(event);
			    // Velocity is in pixels per 700 ms, and only its sign is used.
			    velocityTracker.computeCurrentVelocity(700);
			    float vy = velocityTracker.getYVelocity();
                // Resting at either end needs no animation.
                if ( offset == 0 || offset == -height ) {
                }
                else {
                	// Example with height 1000: releasing at offset -400 while moving up gives
                	// stateTop if topScrollable, since -400 < -150. Releasing at -400 while moving
                	// down gives stateBottom if bottomScrollable, since 600 > 150.
                	if ( vy < 0 ) {
                		if ( topScrollable && offset < -150 ) {
                    		targetState = stateTop ;
                		}
                		else {
                    		targetState = stateBottom ;
                		}
                	}
                	else {
                		if ( bottomScrollable && (offset+height) > 150 ) {
                    		targetState = stateBottom ;
                		}
                		else {
                    		targetState = stateTop ;
                		}
                	}
                	animator.start();
                }
            }
                break;
            default:
                break;
        }
        // The RelativeLayout always receives the event, possibly rewritten as a cancel, and its
        // result is ignored.
        super.dispatchTouchEvent(event);
        return consumed;
    }

    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    }
}
