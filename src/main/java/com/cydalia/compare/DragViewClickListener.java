package com.cydalia.compare;

import android.view.View;

/** The floating shop count: asks for the nearby prices, which open on the map. */
class DragViewClickListener implements View.OnClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	DragViewClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestNearbyPrices();
	}
}
