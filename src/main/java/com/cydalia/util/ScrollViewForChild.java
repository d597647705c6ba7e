/*
 * A ScrollView meant to sit inside another ScrollView. Once a parent is set, a touch-down on this
 * view stops the parent from intercepting the gesture, so drags scroll this view. Touch-up lets
 * the parent intercept again. With no parent set, it behaves as a plain ScrollView.
 */
package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewForChild extends ScrollView {

	int currentY;

	public ScrollView getParent_scrollview() {
		return parent_scrollview;
	}

	public void setParent_scrollview(ScrollView parent_scrollview) {
		this.parent_scrollview = parent_scrollview;
	}

	private ScrollView parent_scrollview;

	public ScrollViewForChild(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewForChild(Context context) {
		super(context);
	}

	@Override
	/**
	 * 对于scrollview嵌套scrollview导致的onInterceptTouchEvent和子view竞争的问题，
	 * 在上层viewgroup的onInterceptTouchEvent中，接管事件分发。即设置requestDisallowInterceptTouchEvent(true)
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean dealt = false;
		if (parent_scrollview == null) {
			dealt = super.onInterceptTouchEvent(ev);
		} else {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				currentY = (int) ev.getY();
				setParentScrollAble(false);// 当手指触到本控件时，通知父ScrollView停止拦截触屏事件
				dealt = super.onInterceptTouchEvent(ev);
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				// Interception is re-allowed at gesture end so that later touches outside this
				// view scroll the parent normally.
				setParentScrollAble(true);
				dealt = super.onInterceptTouchEvent(ev);
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				dealt = super.onInterceptTouchEvent(ev);
			} else {
				dealt = super.onInterceptTouchEvent(ev);
			}
		}
		return dealt;

	}

	private void setParentScrollAble(boolean flag) {
		parent_scrollview.requestDisallowInterceptTouchEvent(!flag);// flag为false时通知父视图不要拦截之后的事件
	}
}
