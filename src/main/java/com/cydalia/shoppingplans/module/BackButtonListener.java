package com.cydalia.shoppingplans.module;

import android.view.View;

/**
 * The title bar's back button closes the screen.
 */
class BackButtonListener implements View.OnClickListener {
	final ShoppingPlanOftenShopActivity activity;

	BackButtonListener(ShoppingPlanOftenShopActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
