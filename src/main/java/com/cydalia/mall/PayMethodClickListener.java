package com.cydalia.mall;

import android.view.View;

/** A pay method of the cashier desk: the order is paid with it (464). */
class PayMethodClickListener implements View.OnClickListener {
	private final CashierDeskActivity activity;
	private final String payType;

	PayMethodClickListener(CashierDeskActivity activity, String payType, String payName) {
		this.activity = activity;
		this.payType = payType;
	}

	@Override
	public void onClick(View v) {
		if (activity.paymentInProgress) return;
		activity.paymentInProgress = true;
		activity.progressDialog.show();
		activity.submitPay(activity.orderId, payType);
	}
}
