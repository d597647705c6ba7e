package com.cydalia.common;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView whose touch handling still runs but never claims the event.
 */
public class MyWebView extends WebView{

	public MyWebView(Context context) {
		super(context);
	}
	
	// handles the touch but reports it as not consumed
	@Override
	public boolean onTouchEvent(MotionEvent evt)
	{
		super.onTouchEvent(evt);
		// With false on the down event, the rest of the gesture goes to parent views.
		return false;
	}
}
