/*
 * Closes the confirm dialog, then has the detail activity send requestCancelRefund(1); the
 * complaint-withdraw button sends the same request with 2.
 */
package com.cydalia.mall;

import android.app.AlertDialog;
import android.view.View;

/** "Yes" to cancelling the refund application. */
class RefundCancelConfirmListener implements View.OnClickListener {
	private final RefundDetailActivity activity;
	private final AlertDialog dialog;

	RefundCancelConfirmListener(RefundDetailActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.requestCancelRefund(1);
	}
}
