/*
 * Opens the store price screen for a tapped nearby store group. It reuses
 * StoreFallbackItemClickListener.openStorePrices, so both store lists send the same extras.
 */
package com.cydalia.compare;

import android.view.View;
import android.widget.AdapterView;

/** A nearby store group: the commodity's prices in its stores. */
class StoreItemClickListener implements AdapterView.OnItemClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	StoreItemClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used as an index into nearbyStoreList.
		StoreFallbackItemClickListener.openStorePrices(activity, activity.nearbyStoreList.get(position));
	}
}
