/*
 * Glide target that puts the loaded bitmap into the activity's productImage. When Glide clears the
 * request, it swaps in the placeholder so the view stops showing a bitmap that Glide may recycle.
 */
package com.cydalia.compare;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/** The commodity's picture, once Glide has loaded it, in the header. */
class CommodityImageTarget extends CustomTarget<Bitmap> {

	private final CommodityCompareResultLifestyleActivity activity;

	CommodityImageTarget(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
		activity.productImage.setImageBitmap(resource);
	}

	@Override
	public void onLoadCleared(Drawable placeholder) {
		activity.productImage.setImageDrawable(placeholder);
	}
}
