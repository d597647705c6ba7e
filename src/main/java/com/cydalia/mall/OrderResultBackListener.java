package com.cydalia.mall;

import android.content.DialogInterface;
import android.view.View;

/** Leaving the order result: the warning that the order can still be paid comes first, once. */
class OrderResultBackListener implements View.OnClickListener, DialogInterface.OnCancelListener {
	private final MallShoppingOrderResultActivity activity;

	OrderResultBackListener(MallShoppingOrderResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.handleBack();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.handleBack();
	}
}
