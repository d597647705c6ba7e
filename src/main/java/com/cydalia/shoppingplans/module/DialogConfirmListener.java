package com.cydalia.shoppingplans.module;

import android.view.View;

/**
 * The plan dialog's confirm button closes it.
 */
class DialogConfirmListener implements View.OnClickListener {
	final ShoppingPlanActivity activity;

	DialogConfirmListener(ShoppingPlanActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.planDialog.dismiss();
	}
}
