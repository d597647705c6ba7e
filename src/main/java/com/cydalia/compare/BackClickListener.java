package com.cydalia.compare;

import android.view.View;

/** The title bar's back: leaves the compare result. */
class BackClickListener implements View.OnClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	BackClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
