package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The user's avatar in the user centre; drawn as a plain image. */
public class CircleImageView extends ImageView {
	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
