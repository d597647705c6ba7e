/*
 * Shows a small draggable floating icon over the screen, built from trigger data when a touch
 * occurs. onTouchDown builds a gif or image content view, getting the bitmap from cache or
 * ImageLoader, then addContentAndShow lays it out and showAt attaches it to the FloatWindow
 * centred on the touch point. showAt queues timed runnables on the static delayHandler: a
 * scale-in, a fade, a snap to the nearest side edge, a half slide off that edge, and a dismiss
 * after the stay time. onTouchEvent cancels or re-queues those runnables as the user presses,
 * drags and lifts, and tracks the point that the snap and slide runnables read. dismiss cancels
 * the four named runnables and resets the window's dismissed state.
 */
package com.ixderex.automk.triggerview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixderex.automk.triggerview.gifview.SSYAutomationSDKGifImageView;

import sdk.model.PopupResult;
import sdk.popup.PopupManager;
import automation.sdk.core.util.Hashing;
import automation.sdk.core.util.ImageLoader;
import automation.sdk.core.util.Logger;
import automation.sdk.core.window.FloatWindow;

public class TriggerFloatView extends BaseTriggerView {

    /**
     * Gets id 1 in the constructor so the content view can be placed below it with a BELOW rule.
     */
    public Button closeButton;
    public View contentView;

    /**
     * Static, so one value serves every instance; it is computed once as twice the system scaled
     * slop unless setTouchSlop set it first, and is compared against each axis separately.
     */
    public static int touchSlop;
    /**
     * Side of the square content in pixels, set to 55dp in onTouchDown; half of it is subtracted
     * from a point so the window is centred on that point.
     */
    public int contentSize = 0;

    public PopupResult triggerData;

    /**
     * Bound to the main looper so the close icon decoded on the background thread in the
     * constructor is applied on the UI thread; message 1 carries that Bitmap.
     */
    public Handler bitmapHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                getCloseButton(TriggerFloatView.this).setBackgroundDrawable(new BitmapDrawable((Bitmap) msg.obj));
            }
        }
    };

    /**
     * Last raw screen point of the view: showAt replaces it with the show point object, and
     * onTouchEvent then overwrites its fields in place on every event.
     */
    public PointF position = new PointF();
    /**
     * Raw point of the last ACTION_DOWN, compared with position to tell a tap from a drag.
     */
    public PointF downPosition = new PointF();

    public FloatWindow floatWindow;
    /**
     * Static and shared by all instances; removeCallbacks matches runnable objects, so each
     * instance cancels only the runnables it posted.
     */
    public static Handler delayHandler = new Handler();

    /**
     * 贴边动画，600毫秒
     */
    public Runnable snapRunnable = new Runnable() {

        @Override
        public void run() {
            // Right half (x above half the screen width) animates the window x to the screen
            // width, otherwise to minus half the content size; y stays at position.y minus half
            // the content size. Example: width 1080, x 700 animates 700 to 1080 over 600ms; with
            // contentSize 110 the left target is -55.
            if (getPosition(TriggerFloatView.this).x > PopupManager.getInstance(getContext()).getWidth() / 2) {
                ValueAnimator valueAnimator = ValueAnimator.ofInt((int) getPosition(TriggerFloatView.this).x, PopupManager.getInstance(getContext()).getWidth());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        getFloatWindow(TriggerFloatView.this).updatePosition(value, (int) getPosition(TriggerFloatView.this).y - getContentSize(TriggerFloatView.this) / 2);
                    }
                });
                valueAnimator.setDuration(600);
                valueAnimator.start();
            } else {
                ValueAnimator valueAnimator = ValueAnimator.ofInt((int) getPosition(TriggerFloatView.this).x, -getContentSize(TriggerFloatView.this) / 2);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        getFloatWindow(TriggerFloatView.this).updatePosition(value, (int) getPosition(TriggerFloatView.this).y - getContentSize(TriggerFloatView.this) / 2);
                    }
                });
                valueAnimator.setDuration(600);
                valueAnimator.start();
            }
        }
    };

    public Runnable fadeRunnable = new Runnable() {

        @Override
        public void run() {
            // Fades to half opacity; a tap on the faded view only restores opacity, because
            // ACTION_UP checks alpha before acting.
            ObjectAnimator animator = ObjectAnimator.ofFloat(TriggerFloatView.this, "alpha", 1F, 0.5F);
            animator.setDuration(500);
            animator.start();
        }
    };

    public Runnable slideRunnable = new Runnable() {

        @Override
        public void run() {
            // Shifts the view by half the content size towards the side the snap chose (x at
            // exactly half width goes left in both), then starts the fade immediately if
            // isDismissed is set.
            if (getPosition(TriggerFloatView.this).x <= PopupManager.getInstance(getContext()).getWidth() / 2) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(TriggerFloatView.this, "TranslationX", 0, -getContentSize(TriggerFloatView.this) / 2);
                animator.setDuration(500);
                animator.start();
            } else {
                ObjectAnimator animator = ObjectAnimator.ofFloat(TriggerFloatView.this, "TranslationX", 0, getContentSize(TriggerFloatView.this) / 2);
                animator.setDuration(500);
                animator.start();
            }
            if (getTriggerData(TriggerFloatView.this).isDismissed) {
                delayHandler.post(fadeRunnable);
            }
        }
    };

    /**
     * 停留时间到后关闭
     */
    public Runnable dismissRunnable = new Runnable() {

        @Override
        public void run() {
            Log.e("test", "move----move");
            // Same window call that dismiss makes, run once the stay time set in showAt has
            // elapsed.
            getFloatWindow(TriggerFloatView.this).setDismissed(false);
        }
    };

    @SuppressLint("ResourceType")
    public TriggerFloatView(Context context) {
        // Builds only the 20dp close button here; the content is added later by addContentAndShow
        // once trigger data arrives.
        super(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int size = Hashing.dpToPx(20);
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(size, size);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton = new Button(getContext());
        closeButton.setId(1);
        // Notifies the callback first, then dismisses, so the callback runs before pending
        // runnables are cancelled.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClose();
                }
                dismiss();
            }
        });
        addView(closeButton, closeLayoutParams);
        // Reads the asset off the main thread; if it returns null no message is sent and the
        // button keeps its default background.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap iconBitmap = loadAsset("hdhz_small_close.png");
                if (iconBitmap != null) {
                    getBitmapHandler(TriggerFloatView.this).obtainMessage(1, iconBitmap).sendToTarget();
                }
            }
        }).start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // These four are removed by identity; the anonymous scale-in runnable posted in showAt is
        // not among them.
        delayHandler.removeCallbacks(snapRunnable);
        delayHandler.removeCallbacks(slideRunnable);
        delayHandler.removeCallbacks(fadeRunnable);
        delayHandler.removeCallbacks(dismissRunnable);
        if (floatWindow != null) {
            floatWindow.setDismissed(false);
        }
    }

    @Override
    public void onTouchDown(PopupResult triggerData, PointF downPoint) {
        // Non-gif content is shown only once its bitmap is available: a null reference or a
        // cleared reference means loading through ImageLoader and showing from onLoaded, while a
        // live cached bitmap is set and shown at once.
        this.triggerData = triggerData;
        // Set before loading because ImageLoader receives it as the target size and
        // addContentAndShow sizes the layout from it.
        contentSize = Hashing.dpToPx(55);
        if (!TextUtils.isEmpty(triggerData.extension) && triggerData.extension.equals("gif")) {
            //gif直接读取 不考虑缓存
            contentView = new SSYAutomationSDKGifImageView(getContext());
            ((SSYAutomationSDKGifImageView) contentView).setGifResource(triggerData.imageSrc);
            addContentAndShow(downPoint);
        } else {
            //非gif需要考虑缓存
            contentView = new ImageView(getContext());
            if (triggerData.bitmapRef == null) {
                ImageLoader.getInstance(getContext()).load(this.triggerData.imageSrc, ((ImageView) contentView), contentSize, contentSize, new ImageLoader.LoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap, ImageView target) {
                        addContentAndShow(downPoint);
                    }
                });
            } else if (triggerData.bitmapRef.get() != null) {
                //如果缓存中存在bitmap 直接加载
                ((ImageView) contentView).setImageBitmap(triggerData.bitmapRef.get());
                addContentAndShow(downPoint);
            } else {
                //如果缓存不存在 加载完触发
                ImageLoader.getInstance(getContext()).load(this.triggerData.imageSrc, ((ImageView) contentView), contentSize, contentSize, new ImageLoader.LoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap, ImageView target) {
                        addContentAndShow(downPoint);
                    }
                });
            }
        }
    }


    /**
     * Adds contentView, contentSize square, centred below the close button, gives the button a
     * left margin of contentSize, sets the touch slop if still unset, and shows the view at
     * downPoint.
     */
    private void addContentAndShow(PointF downPoint) {
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(contentSize, contentSize);
        contentLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayoutParams.addRule(RelativeLayout.BELOW, closeButton.getId());
        addView(contentView, contentLayoutParams);
        ((RelativeLayout.LayoutParams) closeButton.getLayoutParams()).leftMargin = contentSize;
        // Zero means unset; since the field is static, later instances keep the first value.
        if (touchSlop == 0) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;
        }
        showAt(downPoint);
    }

    public void showAt(PointF showPoint) {
        // Stores the caller's PointF itself, so later touch events overwrite that same object.
        this.position = showPoint;
        try {
            if (getContext() == null) {
                return;
            }
            // Cancels any earlier stay-time dismiss so a re-show starts a fresh countdown.
            delayHandler.removeCallbacks(dismissRunnable);
            floatWindow = FloatWindow.getInstance(getContext());
            WindowManager mWindowManager = floatWindow.windowManager;
            // Offsets by half the content size so showPoint becomes the window's centre; e.g.
            // point (500, 800) with contentSize 110 attaches at (445, 745).
            floatWindow.attach(getContext(), this, (int) showPoint.x - contentSize / 2, (int) showPoint.y - contentSize / 2);
            // stayTime is in seconds, e.g. 5 posts the dismiss after 5000ms; 0 posts nothing, so
            // the view stays until dismissed another way.
            if (triggerData.stayTime != 0) {
                delayHandler.postDelayed(dismissRunnable, triggerData.stayTime * 1000);
            }
            // Grows the view from zero scale and transparency over 800ms, starting 100ms after
            // attaching.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(ObjectAnimator.ofFloat(TriggerFloatView.this, "ScaleX", 0, 1), ObjectAnimator.ofFloat(TriggerFloatView.this, "ScaleY", 0, 1), ObjectAnimator.ofFloat(TriggerFloatView.this, "alpha", 0, 1));
                    animatorSet.setDuration(800).start();
                }
            }, 100);

            if (triggerData.isDismissed) {
                //3秒后自动淡化
                delayHandler.postDelayed(fadeRunnable, 3000);
            }

            // isLoaded with right in (1, 74] snaps at 3s and slides at 4s if isReady; isLoaded
            // otherwise only slides at 4s; not isLoaded with right outside that range slides at
            // 3s; not isLoaded inside it queues nothing.
            if (triggerData.isLoaded) {
                if (triggerData.right > 1 && triggerData.right <= 74) {
                    delayHandler.postDelayed(snapRunnable, 3000);
                    // 3秒后贴边 4秒后滑动
                    if (triggerData.isReady) {
                        delayHandler.postDelayed(slideRunnable, 4000);
                    }
                } else {
                    if (triggerData.isReady) {
                        delayHandler.postDelayed(slideRunnable, 4000);
                    }
                }
            } else {
                if (!(triggerData.right > 1 && triggerData.right <= 74)) {
                    if (triggerData.isReady) {
                        delayHandler.postDelayed(slideRunnable, 3000);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        floatWindow.setDismissed(false);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Updated before the switch so every branch, and any later snap, sees the current finger
        // position.
        position.x = event.getRawX();
        position.y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPosition.x = event.getRawX();
                downPosition.y = event.getRawY();
                // Stops a queued slide or fade from running while the finger is down; the snap is
                // cancelled only once the move leaves the slop.
                delayHandler.removeCallbacks(slideRunnable);
                delayHandler.removeCallbacks(fadeRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts once either axis reaches the slop; e.g. slop 32, dx 10, dy 40
                // counts as a drag, and a faded or slid view is restored before the window follows
                // the finger centred.
                if (!(Math.abs(downPosition.x - position.x) < touchSlop && Math.abs(position.y - downPosition.y) < touchSlop)) {
                    delayHandler.removeCallbacks(snapRunnable);
                    if (getAlpha() != 1) {
                        setAlpha(1);
                        setTranslationX(0);
                    }
                    floatWindow.updatePosition((int) position.x - contentSize / 2, (int) position.y - contentSize / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Within the slop on both axes counts as a tap: a faded view is only restored;
                // otherwise a non-empty url marks the window dismissed and cancels the stay timer
                // when there is no callback or onAction returns true, and the page is opened
                // either way.
                if (Math.abs(downPosition.x - position.x) < touchSlop && Math.abs(position.y - downPosition.y) < touchSlop) {
                    if (getAlpha() != 1f) {
                        setAlpha(1);
                        setTranslationX(0);
                    } else {
                        if (!TextUtils.isEmpty(triggerData.url)) {
                            Logger.log("url", "the url is not null");
                            if (callback != null) {
                                if (callback.onAction()) {
                                    floatWindow.setDismissed(true);
                                    delayHandler.removeCallbacks(dismissRunnable);
                                }
                            } else {
                                floatWindow.setDismissed(true);
                                delayHandler.removeCallbacks(dismissRunnable);
                            }
                            //处理跳转
                            openPage(getContext(), triggerData.url);
                        } else {
                            Logger.log("url", "the url is null");
                        }
                    }
                } else {
                    // After a drag, a loaded trigger snaps now and slides 3s later if ready;
                    // otherwise the fade is re-queued for 3s if isDismissed.
                    if (triggerData.isLoaded) {
                        delayHandler.post(snapRunnable);
                        if (triggerData.isReady) {
                            delayHandler.postDelayed(slideRunnable, 3000);
                        }
                    } else {
                        if (triggerData.isDismissed) {
                            //3秒后自动淡化
                            delayHandler.postDelayed(fadeRunnable, 3000);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Consumes every event so this view keeps receiving MOVE and UP after DOWN.
        return true;
    }

    /**
     * Lets callers preset the shared slop so addContentAndShow skips computing it; returns the
     * value given.
     */
    public static int setTouchSlop(int touchSlop) {
        TriggerFloatView.touchSlop = touchSlop;
        return touchSlop;
    }

    /**
     * Static accessors through which the anonymous runnables and handlers reach instance fields.
     */
    public static Button getCloseButton(TriggerFloatView triggerFloatView) {
        return triggerFloatView.closeButton;
    }

    public static int getTouchSlop() {
        return touchSlop;
    }

    public static Handler getBitmapHandler(TriggerFloatView triggerFloatView) {
        return triggerFloatView.bitmapHandler;
    }

    public static int getContentSize(TriggerFloatView triggerFloatView) {
        return triggerFloatView.contentSize;
    }

    public static View getContentView(TriggerFloatView triggerFloatView) {
        return triggerFloatView.contentView;
    }

    public static PointF getPosition(TriggerFloatView triggerFloatView) {
        return triggerFloatView.position;
    }

    public static FloatWindow getFloatWindow(TriggerFloatView triggerFloatView) {
        return triggerFloatView.floatWindow;
    }

    public static PopupResult getTriggerData(TriggerFloatView triggerFloatView) {
        return triggerFloatView.triggerData;
    }
}
