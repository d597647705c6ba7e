package com.cydalia.compare;

import android.view.View;

/** A vote that the price is fair (camp 2). */
class PriceCountLayout1ClickListener implements View.OnClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	PriceCountLayout1ClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.votePrice(2);
	}
}
