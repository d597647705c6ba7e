/*
 * When the activation's progress dialog is cancelled, sends a RequireCancel request through the
 * application, carrying the activity's hash code as text.
 */
package com.cydalia.user;

import android.content.DialogInterface;

import com.cydalia.WccApplication;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;

/** Cancelling the progress drops the activation request. */
class CouponCancelListener implements DialogInterface.OnCancelListener {
	final CouponActivateActivity activity;

	CouponCancelListener(CouponActivateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Adding an empty string turns the int hash code into its decimal string.
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireCancel, activity.hashCode() + "");
	}
}
