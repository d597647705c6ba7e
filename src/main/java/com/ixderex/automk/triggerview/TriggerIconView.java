/*
 * Floating, draggable icon with a close button above it, added to a host ViewGroup by show. show
 * builds the image view (GIF or bitmap), sizes the icon box and adds it hidden; positionIcon then
 * sets its margins, schedules optional removal after stayTime seconds, and runs the scale-and-fade
 * entrance. Touch handling moves the icon by changing its margins within the parent's bounds. On
 * release it either treats the gesture as a tap that opens the URL or re-arms the auto-hide chain.
 * That chain runs on the main-thread handler: snapToEdgeRunnable animates the icon to a side,
 * slideRunnable and fadeRunnable then partly tuck it away or dim it, and cancelAutoHide clears
 * them on each touch.
 */
package com.ixderex.automk.triggerview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixderex.automk.triggerview.gifview.SSYAutomationSDKGifImageView;

import sdk.model.PopupResult;
import sdk.automation.core.util.Hashing;
import sdk.automation.core.util.ImageLoader;
import sdk.automation.core.util.Logger;

public class TriggerIconView extends BaseTriggerView {
    public String url;
    public PointF touchDownPoint = new PointF();
    public Point viewOrigin = new Point();
    public Button closeButton;
    /**
     * Main-thread handler that applies the close-button bitmap decoded on the constructor's
     * background thread; message 1 carries the Bitmap in obj.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    closeButton.setBackgroundDrawable(new BitmapDrawable((Bitmap) msg.obj));
                    break;

            }
        }
    };
    /**
     * Shared handler for the delayed removal, the entrance animation and the auto-hide runnables.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * downX and downY hold the absolute finger travel measured at ACTION_UP, and downTime holds
     * the ACTION_DOWN timestamp, for the short-tap check.
     */
    public float downX = 0;
    public float downY = 0;
    public long downTime = 0;


    public PopupResult triggerInfo;
    /**
     * Refreshed from getLayoutParams by positionIcon, scheduleAutoHide and onTouchEvent; the
     * runnables read it, so they run only after one of those has set it.
     */
    public MarginLayoutParams iconParams;
    public Runnable snapToEdgeRunnable = new Runnable() {
        @Override
        public void run() {
            // Target left margin: -1 when the icon is in the left half, otherwise the right edge
            // minus icon size and spacing; e.g. parent 1080 px wide, icon 210 px and spacing 15 px
            // give 855.
            int toX = -1;
            if (iconParams.leftMargin > parentView.getMeasuredWidth() / 2) { // icon显示在屏幕右侧
                toX = parentView.getMeasuredWidth() - iconSize - spacing;
            }
            ValueAnimator valueAnimator = ObjectAnimator.ofInt(iconParams.leftMargin, toX);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int newValue = (int) animation.getAnimatedValue();
                    MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
                    layoutParams.leftMargin = newValue;
                    setLayoutParams(layoutParams);
                    // A fraction of 1 marks the last frame, so the slide and fade timers are
                    // posted only after the snap has finished.
                    if (animation.getAnimatedFraction() == 1) { // 动画结束
                        if (autoHidden) { // 自动隐藏或自动透明
                            if (autoHidden) {
                                handler.postDelayed(slideRunnable, 3000);
                            }
                            // Fade starts 100 ms after the slide; this block runs only when
                            // autoHidden is set, while autoTransparent on its own is handled by
                            // scheduleAutoHide.
                            if (autoTransparent) {
                                handler.postDelayed(fadeRunnable, 3100);
                            }
                        }
                    }

                }
            });

            valueAnimator.setDuration(400);
            valueAnimator.start();
        }
    };
    public Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            // Dims to half opacity; onTouchEvent treats any alpha other than 1 as the docked state
            // and restores it on a tap or drag.
            ObjectAnimator animator = ObjectAnimator.ofFloat(TriggerIconView.this, "alpha", 1, 0.5f);
            animator.setDuration(400).start();
        }
    };
    public Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            // Shifts the icon half its width outward toward the nearer side using translationX, so
            // margins stay unchanged; e.g. a 210 px icon moves 105 px.
            if (iconParams.leftMargin < parentView.getMeasuredWidth() / 2) {
                animate().translationX(-iconSize / 2).setDuration(400).start();
            } else {
                animate().translationX(iconSize / 2).setDuration(400).start();
            }
        }
    };

    /**
     * Close button is 20 dp square and spacing is 5 dp; both feed the container size computed in
     * show.
     */
    public int buttonSize = Hashing.dpToPx(20);
    public int spacing = Hashing.dpToPx(5);
    public ViewGroup parentView;
    public int iconSize;
    public ImageView imageView;

    /**
     * Detaches the view from whatever parent currently holds it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(TriggerIconView.this);
        }
    }

    @SuppressLint("ResourceType")
    public TriggerIconView(Context context) {
        super(context);
        // Close button is pinned to the container's top-right corner; show places the image below
        // it by this button's id.
        RelativeLayout.LayoutParams closeButtonLayout = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        closeButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton = new Button(context);
        // Id 1 is the id that show's BELOW rule refers to.
        closeButton.setId(1);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClose();
                }
                // The listener is told first, then the view removes itself.
                dismiss();
            }
        });
        addView(closeButton, closeButtonLayout);

        // Asset decoding runs off the main thread and its result is posted to uiHandler, because
        // views may only be changed on the main thread; a null bitmap leaves the button's default
        // background.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Bitmap bitmap = loadAsset("hdhz_small_close.png");
                if (bitmap != null) {
                    uiHandler.obtainMessage(1, bitmap).sendToTarget();
                }
            }
        }).start();
    }

    @Override
    public void show(ViewGroup contentView, PopupResult info, PointF position) {
        // Stores the host and popup data that positionIcon, the runnables and the tap handling
        // read later.
        this.parentView = contentView;
        this.url = info.url;
        this.triggerInfo = info;

        iconSize = Hashing.dpToPx(70);
        // An extension of exactly "gif" selects the animated view; otherwise a cached bitmap from
        // bitmapRef is used while it is still held, else the image loader fetches imageSrc at icon
        // size.
        if (!TextUtils.isEmpty(info.extension) && info.extension.equals("gif")) {
            imageView = new SSYAutomationSDKGifImageView(getContext());
            ((SSYAutomationSDKGifImageView) imageView).setGifResource(info.imageSrc);
        } else {
            imageView = new ImageView(getContext());
            if (info.bitmapRef != null && info.bitmapRef.get() != null) {
                imageView.setImageBitmap(info.bitmapRef.get());
            } else {
                ImageLoader.getInstance(getContext()).loadImage(triggerInfo.imageSrc, imageView, iconSize, iconSize, new ImageLoader.LoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap, ImageView imageView) {

                    }
                });
            }
        }

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                iconSize,
                iconSize);
        imageParams.addRule(RelativeLayout.BELOW, closeButton.getId());
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(imageView, imageParams);

        // Container is icon plus spacing wide and icon plus close button tall: 75 dp by 90 dp.
        int width = iconSize + spacing;
        int height = iconSize + buttonSize;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        contentView.addView(this, params);
        // Starts GONE so the delayed entrance animation in positionIcon reveals it.
        setVisibility(GONE);
        positionIcon(position);

    }

    public void positionIcon(PointF position) {
        try {
            // Skips positioning when show has not yet set a parent.
            if (getContext() == null || parentView == null) {
                return;
            }
            // Casts whatever params the host assigned on addView, so the host must supply
            // margin-capable params; otherwise the exception is caught below.
            iconParams = (MarginLayoutParams) getLayoutParams();
            iconParams.leftMargin = (int) position.x;
            // Clamps y so the whole icon box fits above the parent's bottom; e.g. parent height
            // 1000, box height 300 and requested y 800 give 700. The caller's PointF is changed
            // too.
            if (parentView.getHeight() - position.y - (iconSize + buttonSize) < 0) {
                position.y = parentView.getHeight() - (iconSize + buttonSize);
            }
            iconParams.topMargin = (int) position.y;

            setLayoutParams(iconParams);

            // stayTime is in seconds; 0 keeps the icon until it is dismissed.
            if (triggerInfo.stayTime != 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        parentView.removeView(TriggerIconView.this);
                    }
                }, triggerInfo.stayTime * 1000);
            }
            // The view becomes visible 200 ms later, scaling up and fading in together over 800
            // ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.VISIBLE);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(TriggerIconView.this, "ScaleX", 0, 1),
                            ObjectAnimator.ofFloat(TriggerIconView.this, "ScaleY", 0, 1),
                            ObjectAnimator.ofFloat(TriggerIconView.this, "alpha", 0, 1));
                    animatorSet.setDuration(800).start();

                }
            }, 200);
            // The snap is posted without delay, so it runs before the entrance runnable, which
            // waits 200 ms.
            scheduleAutoHide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 滑动到边缘，并执行自动隐藏或透明
     */
    public final void scheduleAutoHide() {
        // Snapping happens only when autoHidden is set, and it then posts the slide and fade
        // itself; with only autoTransparent the icon simply dims after 3 s.
        iconParams = (MarginLayoutParams) getLayoutParams();

        if (isAutoHidden()) {
            handler.post(snapToEdgeRunnable);
        } else if (autoTransparent) {
            handler.postDelayed(fadeRunnable, 3000);
        }
    }

    /**
     * 取消自动隐藏或透明任务
     */
    public final void cancelAutoHide() {
        handler.removeCallbacks(slideRunnable);
        handler.removeCallbacks(fadeRunnable);
        // Stops a slide in progress; the offset already reached stays until the move or tap
        // handling resets translationX.
        animate().cancel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Margins are edited on this params object and applied once at the end through
        // setLayoutParams.
        iconParams = (MarginLayoutParams) getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the drag delta independent of the view's own
                // movement.
                touchDownPoint.x = event.getRawX();
                touchDownPoint.y = event.getRawY();
                viewOrigin.x = getLeft();
                viewOrigin.y = getTop();
                cancelAutoHide();
                downX = 0;
                downY = 0;
                downTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                // New position is the start position plus the finger travel, clamped to the
                // parent; e.g. start left 900, a move of +300, parent 1080 wide and view 225 wide
                // give 1200, clamped to 855.
                int moveX = (int) (viewOrigin.x + event.getRawX() - touchDownPoint.x);
                int moveY = (int) (viewOrigin.y + event.getRawY() - touchDownPoint.y);
                if (moveX < 0) {
                    moveX = 0;
                }
                if (moveY < 0) {
                    moveY = 0;
                }
                int pMaxMarginRight = ((ViewGroup) getParent()).getWidth() - moveX - getWidth();
                int pMaxMarginBottom = ((ViewGroup) getParent()).getHeight() - moveY - getHeight();
                if (pMaxMarginRight < 0) {
                    moveX = ((ViewGroup) getParent()).getWidth() - getWidth();
                }
                if (pMaxMarginBottom < 0) {
                    moveY = ((ViewGroup) getParent()).getHeight() - getHeight();
                }
                iconParams.leftMargin = moveX;
                iconParams.topMargin = moveY;
                // Dragging a dimmed icon restores full opacity and clears any slide offset.
                if (getAlpha() != 1) {
                    setAlpha(1);
                    setTranslationX(0);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Unchanged margins mean no movement since ACTION_DOWN, so the gesture counts as a
                // tap.
                if (iconParams.leftMargin - viewOrigin.x == 0 && iconParams.topMargin - viewOrigin.y == 0) { // 点击事件
                    // 1. 停靠在边缘的情况，点击后就回到原位置; 2. icon位于安全区域的情况，点击跳转H5活动
                    if (getAlpha() == 1) { // 安全区域
                        // Full alpha means the icon is not dimmed, so the tap opens the URL; a
                        // dimmed icon is instead restored and re-armed for auto-hide.
                        if (callback == null) {
                            openPage(getContext(), url);
                        } else {
                            // With a listener, the icon first dismisses itself when
                            // shouldDismissOnClick is true and a URL exists; a false from
                            // onWebViewOpen then calls openPage, which asks onWebViewOpen again
                            // before it launches.
                            if (callback.shouldDismissOnClick() && !TextUtils.isEmpty(url)) {
                                Logger.log("====================>", "onDismiss");
                                dismiss();
                            }
                            if (!callback.onWebViewOpen(getContext(), url)) {
                                openPage(getContext(), url);
                            }

                        }
                        // Returning false reports the tap as not consumed and skips the
                        // setLayoutParams call below.
                        return false;
                    } else {
                        setAlpha(1);
                        setTranslationX(0);
                        scheduleAutoHide();
                    }
                } else { // 释放了icon，move移动事件已经执行，节区全局layout，准备开始安排自动隐藏任务
                    scheduleAutoHide();
                    // A gesture that ends within 100 ms with under 10 px of travel on each axis
                    // still counts as a tap, even though auto-hide has already been rescheduled.
                    downX = Math.abs(event.getRawX() - touchDownPoint.x);
                    downY = Math.abs(event.getRawY() - touchDownPoint.y);
                    if ((System.currentTimeMillis() - downTime) < 100 && (downX < 10 && downY < 10)) { // 动作时间短于100ms，认定为点击事件
                        if (callback == null) {
                            openPage(getContext(), url);
                        } else {
                            if (callback.shouldDismissOnClick() && !TextUtils.isEmpty(url)) {
                                Logger.log("====================>", "onDismiss");
                                dismiss();
                            }
                            if (!callback.onWebViewOpen(getContext(), url)) {
                                openPage(getContext(), url);
                            }

                        }
                    }
                }
                break;
        }
        // Applies the edited margins; on ACTION_DOWN these are just the current ones.
        setLayoutParams(iconParams);

        return true;
    }
}
