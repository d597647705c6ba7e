package com.cydalia.compare;

import android.view.View;

/** The pop-up's page takes a long press itself, so no text is selected in it. */
class WebViewLongClickListener implements View.OnLongClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	WebViewLongClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
