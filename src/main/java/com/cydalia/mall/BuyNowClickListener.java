/*
 * Hands the tap to MallChooseSpecActivity.buyNow with the activity this listener was made for.
 */
package com.cydalia.mall;

import android.view.View;

/** The spec sheet's "buy now". */
class BuyNowClickListener implements View.OnClickListener {
	private final MallChooseSpecActivity activity;

	BuyNowClickListener(MallChooseSpecActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MallChooseSpecActivity.buyNow(activity);
	}
}
