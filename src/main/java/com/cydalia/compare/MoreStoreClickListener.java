/*
 * Replaces the online adapter's rows with storeListFallback, which the result handler fills with
 * each non-empty city store list, then hides the more-stores text.
 */
package com.cydalia.compare;

import android.view.View;

/** "更多超市": lists all the store groups. */
class MoreStoreClickListener implements View.OnClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	MoreStoreClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onlineAdapter.setData(activity.storeListFallback);
		activity.onlineAdapter.notifyDataSetChanged();
		activity.moreStoreText.setVisibility(View.GONE);
	}
}
