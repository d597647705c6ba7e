/*
 * A LinearLayout that watches touches on their way to its children. On a leftward horizontal swipe
 * it takes over the gesture and sends a message number to a Handler. Touches it handles itself are
 * also passed on to an optional View. setHandler and setMessage supply the target before any swipe
 * is expected.
 */
package com.cydalia.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class WccLinearLayout extends LinearLayout {
	private String TAG = "WccLinearLayout";
	
	public WccLinearLayout(Context context) {
		super(context);
	}
	
	public WccLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private boolean isInterceptTouchEvent = true;
	private int startX = 0;
	private int startY = 0;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int x = (int) ev.getRawX();
		int y = (int) ev.getRawY();
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
            startX = x;
            startY = y;
            break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
            int dX = x - startX;
            int dx =  Math.abs(x - startX);
            int dy = Math.abs(y - startY);

            // Example: a down at x=300, y=100 and an up at x=250, y=110 give dX=-50, dx=50 and
            // dy=10, so the swipe counts. Moves of 20 pixels or less, rightward moves and mostly
            // vertical moves pass through to the children.
            if(isInterceptTouchEvent && dX < 0 && dx > 20 && dx > dy)
            {
            	HardWare.sendMessage(handler, message);
            	
            	return true;
            }
            break;
		}
		
		return super.onInterceptTouchEvent(ev);
	}
	
	
	public void setInterceptTouchEvent(boolean isInterceptTouchEvent) {
		this.isInterceptTouchEvent = isInterceptTouchEvent;
	}
	
	private View view;
	
	public boolean onTouchEvent(MotionEvent event) {
		if(view!= null)
		{
			view.onTouchEvent(event);
		}
		
		return super.onTouchEvent(event);
	}
	
	public void setView(View view) {
		this.view = view;
	}

	private Handler handler;
	private int message;
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setMessage(int message) {
		this.message = message;
	}
}
