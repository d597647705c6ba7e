package com.cydalia.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A drawable of a loaded image; it counts as loaded while its bitmap is there and not recycled.
 */
public class ImageDrawable extends BitmapDrawable {

	public ImageDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public boolean hasBitmap() {
		return getBitmap() != null;
	}

	public boolean isValid() {
		return hasBitmap() && !getBitmap().isRecycled();
	}

	public boolean isLoaded() {
		return isValid();
	}
}
