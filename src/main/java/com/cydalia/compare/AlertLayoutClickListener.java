package com.cydalia.compare;

import android.view.View;

/** A vote that the price is dear (camp 3). */
class AlertLayoutClickListener implements View.OnClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	AlertLayoutClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.votePrice(3);
	}
}
