package com.cydalia.compare;

import android.view.View;

/** The nearby stores' map: asks for the nearby prices, which open on the map. */
class StoreMoreImageClickListener implements View.OnClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	StoreMoreImageClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestNearbyPrices();
	}
}
