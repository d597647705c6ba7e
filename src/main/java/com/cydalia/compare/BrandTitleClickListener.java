package com.cydalia.compare;

import android.view.View;

/** The brand line's title: its registration or topic, as the brand line. */
class BrandTitleClickListener implements View.OnClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	BrandTitleClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BrandClickListener.open(activity);
	}
}
