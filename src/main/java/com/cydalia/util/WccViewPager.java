/*
 * A ViewPager whose touch handling and interception catch any exception from the base
 * implementation, print it and return false. The event then counts as unhandled instead of the
 * exception propagating.
 */
package com.cydalia.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class WccViewPager extends ViewPager {

	public WccViewPager(Context context) {
		super(context);
	}

	public WccViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public boolean onTouchEvent(MotionEvent arg0) {
		
		boolean re = false;
		try {
			re = super.onTouchEvent(arg0);
		} catch (Exception e) {
			re = false;
			e.printStackTrace();
		}
		
		return re;
	}
	
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean re = false;
		try {
			re = super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			re = false;
			e.printStackTrace();
		}
		
		return re;
	}

}
