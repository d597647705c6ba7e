package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view of the old screens.
 */
public class WccScrollView extends ScrollView {

	public WccScrollView(Context context) {
		super(context);
	}

	public WccScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
