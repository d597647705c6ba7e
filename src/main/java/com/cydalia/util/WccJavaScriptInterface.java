/*
 * Bridge object whose annotated method page script can call; it turns a reported content height
 * into a visibility message.
 */
package com.cydalia.util;

import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;

public class WccJavaScriptInterface {
	private String TAG = "WccJavaScriptInterface";
	
	public Handler handler;
	
	public WccJavaScriptInterface(Handler handler){
		this.handler = handler;
	}
	
	@JavascriptInterface
	public void getContentHeight(String html)
	{
		int height = DataConverter.parseInt(html);
		// Only a positive height sends VISIBLE; zero or less sends GONE.
		if (height > 0) {
			AppUtils.sendMessage(handler, 16711722, View.VISIBLE, 0);
		} else {
			AppUtils.sendMessage(handler, 16711722, View.GONE, 0);
		}
	}
}
