package com.cydalia.search;

import android.view.View;

/** The header's search: back to the search the results came from. */
class SearchButtonListener implements View.OnClickListener {
	private final MallSearchResultActivity activity;

	SearchButtonListener(MallSearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
