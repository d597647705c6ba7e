/*
 * Sends the refund form. It swaps the reason text for the matching reason's id and uploads the
 * selected photos. It then commits order, refund, reason, amount, the return and received choices,
 * remark and photos, and target names the handler for the answer.
 */
package com.cydalia.mall;

import android.os.Handler;

import com.cydalia.datacenter.RefundReasonItem;
import com.cydalia.datacenter.RemoteServer;

/** Sends the refund form with its photos; the reason goes as the id of the one picked. */
class ReturnMoneySubmitTask extends MallSubmitTask {
	private final ReturnMoneyActivity activity;

	ReturnMoneySubmitTask(ReturnMoneyActivity activity) {
		this.activity = activity;
	}

	@Override
	String[] submit() {
		String reason = activity.reasonText.getText().toString().trim();
		// Matching is by exact trimmed text; with no match the text itself is sent.
		for (RefundReasonItem item : activity.reasons) {
			if (reason.equals(item.getText())) reason = item.getId();
		}
		String imgs = RemoteServer.uploadImages(activity, activity.photoFragment.getSelectedImages());
		return RemoteServer.commitReturnMoney(activity, activity.orderId, activity.refundId, reason, activity.amountEdit.getText().toString().trim(),
				activity.returnGoods, activity.gotGoods, activity.remarkEdit.getText().toString().trim(), imgs);
	}

	@Override
	Handler target() {
		return ReturnMoneyActivity.handler;
	}
}
