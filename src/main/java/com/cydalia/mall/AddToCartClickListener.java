/*
 * Hands the tap to MallChooseSpecActivity.addToCart with the activity this listener was made for.
 */
package com.cydalia.mall;

import android.view.View;

/** The spec sheet's "add to cart". */
class AddToCartClickListener implements View.OnClickListener {
	private final MallChooseSpecActivity activity;

	AddToCartClickListener(MallChooseSpecActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MallChooseSpecActivity.addToCart(activity);
	}
}
