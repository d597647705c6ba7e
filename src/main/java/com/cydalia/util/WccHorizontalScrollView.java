package com.cydalia.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that tells of its scrolling: a listener on every scroll computation, and
 * a handler (message 111, the distance scrolled from the left as obj) whenever the position changes.
 */
public class WccHorizontalScrollView extends HorizontalScrollView {

	public interface OnComputeScrollListener {
		void onComputeScroll(int l, int t);
	}

	private OnComputeScrollListener listener;
	private Handler handler;

	public WccHorizontalScrollView(Context context) {
		super(context);
	}

	public WccHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnComputeScrollListener(OnComputeScrollListener listener) {
		this.listener = listener;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (listener != null)
			listener.onComputeScroll(getScrollX(), getScrollY());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		HardWare.sendMessage(handler, 111, Integer.valueOf(l));
	}
}
