package com.cydalia.util;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

/**
 * An image that can be zoomed and moved, for the big image gallery. The scale is that of the bitmap
 * on screen; it stays between the scale that fits the image into the screen and three times that.
 */
public class WccGalleryImageView extends WccImageView {

	private static final float MAX_ZOOM = 3f;

	private final Matrix matrix = new Matrix();
	private int imageWidth, imageHeight;
	private float fitScale = 1f, scale = 1f;

	public WccGalleryImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public WccGalleryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/** The size of the bitmap about to be shown: it is fitted into the screen and centred. */
	public void initWidthAndHeight(int width, int height) {
		imageWidth = width;
		imageHeight = height;
		int screenWidth = HardWare.getScreenWidth(getContext());
		int screenHeight = HardWare.getScreenHeight(getContext());
		fitScale = Math.min((float) screenWidth / Math.max(1, width), (float) screenHeight / Math.max(1, height));
		scale = fitScale;
		matrix.setScale(fitScale, fitScale);
		matrix.postTranslate((screenWidth - width * fitScale) / 2, (screenHeight - height * fitScale) / 2);
		setImageMatrix(matrix);
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public float getScale() {
		return scale;
	}

	/** Zooms to the given scale around the point (cx, cy). */
	public void zoomTo(float newScale, float cx, float cy) {
		newScale = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, newScale));
		float factor = newScale / scale;
		scale = newScale;
		matrix.postScale(factor, factor, cx, cy);
		setImageMatrix(matrix);
	}

	/** Zooms by the given factor around the point (cx, cy). */
	public void Zoom(float factor, float cx, float cy) {
		zoomTo(scale * factor, cx, cy);
	}

	public void postTranslate(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}
}
