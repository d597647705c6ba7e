package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that, inside a scroll view, is as tall as all its rows rather than scrolling itself.
 */
public class WccGridView extends GridView {

	private boolean inScrollView;

	public WccGridView(Context context) {
		super(context);
	}

	public WccGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInScrollView(boolean inScrollView) {
		this.inScrollView = inScrollView;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (inScrollView)
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
