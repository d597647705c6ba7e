package com.cydalia.compare;

import android.view.MotionEvent;
import android.view.View;

/** A touch outside the pop-up closes it; the others go to the pop-up. */
class PopupTouchInterceptor implements View.OnTouchListener {

	private final CommodityCompareResultLifestyleActivity activity;

	PopupTouchInterceptor(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			activity.popupWindow.dismiss();
			return true;
		}
		return false;
	}
}
