package com.cydalia.mall;

import android.view.MotionEvent;
import android.view.View;

/** Once the goods page is scrolled down, the bar that leads back to its top shows. */
class DetailScrollListener implements View.OnTouchListener {
	private final MallDetailActivity activity;

	DetailScrollListener(MallDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.bottomLayout.setVisibility(v.getScrollY() > 0 ? View.VISIBLE : View.GONE);
		}
		return false;
	}
}
