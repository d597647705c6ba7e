package com.cydalia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Draws text on a transparent bitmap.
 */
public class Limner {

	/**
	 * One line of text, size in sp, on a bitmap just large enough to hold it.
	 */
	public static Bitmap makeWaterMark(Context context, String text, int color, int size) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				context.getResources().getDisplayMetrics()));
		Paint.FontMetrics fm = paint.getFontMetrics();
		int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
		int height = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(bmp).drawText(text, 0, -fm.ascent, paint);
		return bmp;
	}
}
