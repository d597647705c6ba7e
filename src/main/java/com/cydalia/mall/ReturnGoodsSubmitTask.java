/*
 * Submits the return form. It uploads the selected photos, then sends order, refund, express id,
 * waybill number, description, extra text and the upload result. target names the handler that
 * receives the answer.
 */
package com.cydalia.mall;

import android.os.Handler;

import com.cydalia.datacenter.RemoteServer;

/** Sends the return form with its photos. */
class ReturnGoodsSubmitTask extends MallSubmitTask {
	private final ReturnGoodsActivity activity;

	ReturnGoodsSubmitTask(ReturnGoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	String[] submit() {
		String imgs = RemoteServer.uploadImages(activity, activity.photoFragment.getSelectedImages());
		return RemoteServer.commitReturnGoods(activity, activity.orderId, activity.refundId, activity.expressId,
				activity.expressNoEdit.getText().toString().trim(), activity.descriptionEdit.getText().toString().trim(),
				activity.extraEdit.getText().toString().trim(), imgs);
	}

	@Override
	Handler target() {
		return ReturnGoodsActivity.handler;
	}
}
