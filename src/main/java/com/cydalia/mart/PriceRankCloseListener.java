package com.cydalia.mart;

import android.view.View;

/** The price ranking's close button: the ranking closes. */
class PriceRankCloseListener implements View.OnClickListener {
	final PriceRankingListActivity activity;

	PriceRankCloseListener(PriceRankingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
