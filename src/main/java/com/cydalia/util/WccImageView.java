package com.cydalia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The old generation's image view; it draws nothing once its bitmap has been recycled, as the
 * screens recycle bitmaps they are done with.
 */
public class WccImageView extends ImageView {

	public WccImageView(Context context) {
		super(context);
	}

	public WccImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WccImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		Drawable d = getDrawable();
		if (d instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			if (b != null && b.isRecycled()) return;
		}
		super.onDraw(canvas);
	}
}
