package com.cydalia.compare;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the rainbow code's page scrolls the page itself, not the screen's scroll view around it. */
class PromotionTouchListener implements View.OnTouchListener {
	final RainbowResultActivity activity;

	PromotionTouchListener(RainbowResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}
}
