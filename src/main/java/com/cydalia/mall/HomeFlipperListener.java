package com.cydalia.mall;

import com.cydalia.util.IndicatorBar;
import com.cydalia.util.WccViewFlipper;

/** A section's pages of goods: flung, the indicator follows the page shown. */
class HomeFlipperListener implements WccViewFlipper.OnFlingListener {
	private final IndicatorBar indicator;

	HomeFlipperListener(IndicatorBar indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onFling(int position) {
		indicator.setCurrentIndex(position);
	}
}
