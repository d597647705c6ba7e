package com.cydalia.search;

import android.view.View;

/** The filter cleared: the results again, unfiltered, from their first page. */
class HeaderClickListener implements View.OnClickListener {
	private final MallSearchResultActivity activity;

	HeaderClickListener(MallSearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectedCategory = null;
		activity.filterMode = false;
		activity.loadPage(0);
	}
}
