package com.cydalia.compare;

import android.view.View;

/** A vote that the price is cheap (camp 1). */
class PriceCountLayout3ClickListener implements View.OnClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	PriceCountLayout3ClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.votePrice(1);
	}
}
