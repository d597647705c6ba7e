/*
 * Click listener that hides the activity's advert container with GONE, so it also stops taking
 * layout space.
 */
package com.cydalia.compare;

import android.view.View;

/** The advert below the page: closes it. */
class AdContainerClickListener implements View.OnClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	AdContainerClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.adContainer.setVisibility(View.GONE);
	}
}
