package com.cydalia.shoppingplans.module;

import android.view.View;

/**
 * The plan dialog's cancel button closes it.
 */
class DialogCancelListener implements View.OnClickListener {
	final ShoppingPlanActivity activity;

	DialogCancelListener(ShoppingPlanActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.planDialog.dismiss();
	}
}
