/*
 * Shows a full-screen translucent overlay with an image or gif centred at 80% of the screen width
 * and a close icon above its top-right corner. onShowBefore stores the trigger data, sizes the
 * content from the cached bitmap's aspect ratio, builds the hidden content and close views, then
 * calls showPopup. showPopup shows the view in the FloatWindow and posts slideInRunnable, which
 * drops the content into place and then reveals the close icon. Tapping the content opens the url
 * and dismisses when the url is not empty; the close icon notifies the callback and dismisses;
 * detaching from the window also dismisses, cancelling any pending slide-in.
 */
package com.ixderex.automk.triggerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixderex.automk.triggerview.gifview.SSYAutomationSDKGifImageView;

import sdk.model.PopupResult;
import sdk.popup.PopupManager;
import automation.sdk.core.util.Hashing;
import automation.sdk.core.util.Logger;
import automation.sdk.core.window.FloatWindow;

public class TriggerMaskView extends BaseTriggerView {

    public Bitmap image;
    public View contentView;
    public ImageView closeView;

    public int margin;
    /**
     * Computed in onShowBefore: width is 80% of the screen width, height keeps the bitmap's aspect
     * ratio.
     */
    public int contentWidth;
    public int contentHeight;

    public PopupResult triggerData;

    public Handler handler;
    public FloatWindow floatWindow;

    public TriggerMaskView(Context context) {
        super(context);
        // Used to post and cancel slideInRunnable, so dismiss can remove a slide-in that has not
        // started.
        handler = new Handler();
        setBackgroundColor(Color.parseColor("#8F000000"));
    }

    public Runnable slideInRunnable = new Runnable() {
        @Override
        public void run() {
            // Starts the content above its resting place: minus contentHeight minus one margin
            // when the manager is enabled, otherwise minus two margins. Example: height 648,
            // margin 80 gives -728 or -808, animated to 0 over 800ms; the close icon appears once
            // 0 is reached.
            int top = 0;
            if (PopupManager.getInstance(getContext()).isEnabled()) {
                top = -getContentHeight(TriggerMaskView.this) - getMargin(TriggerMaskView.this);
            } else {
                top = -getContentHeight(TriggerMaskView.this) - 2 * getMargin(TriggerMaskView.this);
            }
            ValueAnimator valueAnimator = ValueAnimator.ofInt(top, 0);
            valueAnimator.setDuration(800);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    getContentView(TriggerMaskView.this).setVisibility(VISIBLE);
                    int value = (int) animation.getAnimatedValue();

                    if (value == 0) {
                        getCloseView(TriggerMaskView.this).setVisibility(VISIBLE);
                    }
                    getContentView(TriggerMaskView.this).setTranslationY(value);
                }
            });
            valueAnimator.start();
            // After the animation's 800ms, forces the final state if the content is still not
            // shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!getContentView(TriggerMaskView.this).isShown()) {
                        getContentView(TriggerMaskView.this).setTranslationY(0);
                        getContentView(TriggerMaskView.this).setVisibility(VISIBLE);
                        getCloseView(TriggerMaskView.this).setVisibility(VISIBLE);
                    }
                }
            }, 800);
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
        if (floatWindow != null) {
            floatWindow.setDismissed(false);
        }
        if (handler != null) {
            handler.removeCallbacks(slideInRunnable);
        }
    }

    @Override
    public void onShowBefore(PopupResult triggerData) {
        super.onShowBefore(triggerData);
        this.triggerData = triggerData;

        margin = Hashing.dpToPx(40);
        // The sizing below reads the bitmap's width and height, so it expects a cached bitmap
        // here.
        if (this.triggerData.bitmapRef != null) {
            image = this.triggerData.bitmapRef.get();
        }
        // Example: width 1080 gives 864; a 400x300 bitmap gives 300*864/400 = 648 under integer
        // division.
        contentWidth = (int) Math.round(PopupManager.getInstance(getContext()).getWidth() * 0.8);
        contentHeight = Math.round(image.getHeight() * contentWidth) / image.getWidth();

        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(contentWidth, contentHeight);
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        if (!TextUtils.isEmpty(this.triggerData.extension) && this.triggerData.extension.equals("gif")) {
            contentLayoutParams.rightMargin = margin / 2;
            contentLayoutParams.rightMargin = margin / 2;
            // The gif view first gets the static bitmap, then its gif resource.
            contentView = new SSYAutomationSDKGifImageView(getContext());
            ((ImageView) contentView).setImageBitmap(image);
            ((SSYAutomationSDKGifImageView) contentView).setGifResource(this.triggerData.imageSrc);
        } else {
            contentView = new ImageView(getContext());
            ((ImageView) contentView).setScaleType(ImageView.ScaleType.FIT_XY);
            ((ImageView) contentView).setImageBitmap(image);
        }
        contentView.setLayoutParams(contentLayoutParams);
        contentView.bringToFront();
        // Id 1 anchors the close icon's ABOVE rule.
        contentView.setId(1);
        // Hidden until slideInRunnable makes it visible.
        contentView.setVisibility(GONE);

        //设置点击事件
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page before checking the url; when it is not empty the view dismisses
                // whatever onAction returns, with onAction still called if a callback exists.
                openPage(getContext(), getTriggerData(TriggerMaskView.this).url);
                Logger.log("action == >", getTriggerData(TriggerMaskView.this).url);
                if (!TextUtils.isEmpty(getTriggerData(TriggerMaskView.this).url)) {
                    if (callback != null && callback.onAction()) {
                        dismiss();
                    } else {
                        dismiss();
                    }
                }
            }
        });

        addView(contentView);

        //添加close按钮
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(margin, margin);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLayoutParams.addRule(RelativeLayout.ABOVE, contentView.getId());
        // The content leaves 10% of the width on each side, so this puts the icon near the
        // content's right edge; e.g. width 1080, margin 80 gives 108 - 20 = 88.
        closeLayoutParams.rightMargin = (int) Math.round(PopupManager.getInstance(getContext()).getWidth() * 0.1) - margin / 4;

        closeView = new ImageView(getContext());
        closeView.setVisibility(GONE);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClose();
                }
                dismiss();
            }
        });
        closeView.setLayoutParams(closeLayoutParams);

        // Without the asset the close icon stays empty but still clickable.
        Bitmap iconBitmap = loadAsset("hdhz_close_black.png");
        if (iconBitmap != null) {
            closeView.setImageBitmap(iconBitmap);
        }
        addView(closeView);
        View view = new View(getContext());
        addView(view);
        showPopup();
    }

    public final void showPopup() {
        try {
            if (getContext() == null) {
                dismiss();
                return;
            }
            floatWindow = FloatWindow.getInstance(getContext());
            // Centres the content and raises it by one margin; e.g. screen 1080x1920 with content
            // 864x648 gives (108, 556).
            floatWindow.show(getContext(), this, (PopupManager.getInstance(getContext()).getWidth() - contentWidth) / 2, (PopupManager.getInstance(getContext()).getHeight() - contentHeight) / 2 - margin);
            // Posted after show so the animation starts only once the view is in the window.
            handler.post(slideInRunnable);
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }

    /*
     * view 从窗口移除时走这个方法
     * */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any removal from the window goes through dismiss, cancelling the pending slide-in and
        // resetting the window state.
        dismiss();
    }

    public static PopupResult getTriggerData(TriggerMaskView triggerMaskView) {
        return triggerMaskView.triggerData;
    }

    public static int getContentHeight(TriggerMaskView triggerMaskView) {
        return triggerMaskView.contentHeight;
    }

    public static int getMargin(TriggerMaskView triggerMaskView) {
        return triggerMaskView.margin;
    }

    public static View getContentView(TriggerMaskView triggerMaskView) {
        return triggerMaskView.contentView;
    }

    public static ImageView getCloseView(TriggerMaskView triggerMaskView) {
        return triggerMaskView.closeView;
    }
}
