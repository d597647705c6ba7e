package com.cydalia.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view of the old screens; with a handler, it tells of its scrolling (message 111, the
 * distance scrolled from the top as obj).
 */
public class WccScrollView extends ScrollView {

	private Handler handler;

	public WccScrollView(Context context) {
		super(context);
	}

	public WccScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (handler != null) HardWare.sendMessage(handler, 111, Integer.valueOf(t));
	}
}
