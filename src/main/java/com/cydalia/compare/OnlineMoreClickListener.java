/*
 * Expands the online mall list to every mall the activity holds, then hides the "more" text
 * because no malls are left to reveal.
 */
package com.cydalia.compare;

import android.view.View;

/** "更多商城": lists all the online malls. */
class OnlineMoreClickListener implements View.OnClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	OnlineMoreClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onlineMallAdapter.setData(activity.onlineMallList);
		activity.onlineMallAdapter.notifyDataSetChanged();
		activity.onlineMoreText.setVisibility(View.GONE);
	}
}
