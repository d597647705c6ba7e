/*
 * Toggles the three distance choices together, deciding from the 5 km choice alone: if it is
 * visible all three are hidden, otherwise all three are shown, so their visibilities stay in step.
 */
package com.cydalia.compare;

import android.view.View;

/** The nearby stores' distance ("N公里内"): shows or hides the distances to choose. */
class DistanceClickListener implements View.OnClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	DistanceClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int visibility = activity.distance5Text.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		activity.distance5Text.setVisibility(visibility);
		activity.distance10Text.setVisibility(visibility);
		activity.distance15Text.setVisibility(visibility);
	}
}
