package com.cydalia.shoppingplans.module;

import android.view.View;

/**
 * The add button asks where the new goods' picture comes from: the photo popup.
 */
class AddButtonListener implements View.OnClickListener {
	final ShoppingPlanOftenShopActivity activity;

	AddButtonListener(ShoppingPlanOftenShopActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		ShoppingPlanOftenShopActivity.showPhotoPopup(activity);
	}
}
