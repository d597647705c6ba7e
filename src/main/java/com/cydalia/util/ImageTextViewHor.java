package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ImageTextView with the image left of the text.
 */
public class ImageTextViewHor extends ImageTextView {

	public ImageTextViewHor(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}
}
