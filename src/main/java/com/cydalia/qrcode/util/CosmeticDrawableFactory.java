package com.cydalia.qrcode.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The icons of the cosmetic boxes: 201 the plain code itself; the patterns 202 to 215 a square
 * each and the logos 224 to 234 a round mark each, in colours of their own.
 */
public class CosmeticDrawableFactory {

	private final Context context;
	private final Bitmap refBitmap;

	public CosmeticDrawableFactory(Context context, Bitmap refBitmap) {
		this.context = context;
		this.refBitmap = refBitmap;
	}

	public Drawable createDrawable(int id) {
		if (id == 201)
			return new BitmapDrawable(context.getResources(), refBitmap);
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(id >= 224 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
		shape.setColor(Color.HSVToColor(new float[] { (id % 12) * 30f, 0.8f, 0.9f }));
		shape.setSize(100, 100);
		return shape;
	}
}
