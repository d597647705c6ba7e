package com.cydalia.mart;

import android.view.View;

/** The price ranking's confirm button: the ranking closes. */
class PriceRankConfirmListener implements View.OnClickListener {
	final PriceRankingListActivity activity;

	PriceRankConfirmListener(PriceRankingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
