/*
 * Shows a placeholder image from a config Element before a GDT native ad arrives.
 * loadAdWithElement takes the image URL and the page, component and element ids from the Element,
 * shows the image, then calls loadAd. The attached ad replaces the image, because attachAd clears
 * the container first. Once the image has been shown, imageLoaded makes later calls return at
 * once.
 */
package com.cydalia.ads.gdt;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydalia.net.model.config.Element;

import app.image.ImageLoader;

public final class GdtNativeViewWithDefault extends GdtNativeView {
    public String imageUrl;
    public boolean imageLoaded;

    @Override
    public void onAdFailed() {
        super.onAdFailed();
    }

    public final void loadAdWithElement(Activity activity, String adPosId, Element element, boolean single, int num, boolean autoPlay) {
        if (imageLoaded) return;
        if (element.getElementImage() != null)
            imageUrl = element.getElementImage();
        // Must come before showDefaultImage, which reads the activity and shows nothing while it
        // is null.
        super.setActivity(activity);
        this.showDefaultImage();
        loadAd(activity, adPosId, element.getPageId(), element.getComponentId(), element.getElementId(), single, num, autoPlay);
    }

    public final void showDefaultImage() {
        Activity activity = this.getActivity();
        if (activity != null) {
            ImageView image = new ImageView(this.getContext());
            image.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            super.addView(image);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.displayActivityImage$default(ImageLoader.INSTANCE, activity, imageUrl, image, null, null, null, 56, null);
            imageLoaded = true;
        }
    }

    public GdtNativeViewWithDefault(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
