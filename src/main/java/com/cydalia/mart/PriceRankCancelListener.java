package com.cydalia.mart;

import android.content.DialogInterface;

import com.cydalia.WccApplication;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;

/** Cancelling the price ranking's progress dialog drops the request and closes the ranking. */
class PriceRankCancelListener implements DialogInterface.OnCancelListener {
	final PriceRankingListActivity activity;

	PriceRankCancelListener(PriceRankingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireCancel, activity.hashCode() + "");
		activity.finish();
	}
}
