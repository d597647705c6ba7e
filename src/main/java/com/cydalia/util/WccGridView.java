package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid that, inside a scroll view, is as tall as all its rows rather than scrolling itself.
 */
public class WccGridView extends GridView {

	private boolean inScrollView;
	private GestureDetector detector;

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

	/** Touches on the grid are also handed to the detector (a pager's, so swipes over it flip pages). */
	public void setGestureDetector(GestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (detector != null)
			detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (inScrollView)
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
