/*
 * Opens the commodity's detail by calling showCommodityDetail with the string "1" on every header
 * click.
 */
package com.cydalia.compare;

import android.view.View;

/** The commodity's header: its detail page. */
class HeaderClickListener implements View.OnClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	HeaderClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showCommodityDetail("1");
	}
}
