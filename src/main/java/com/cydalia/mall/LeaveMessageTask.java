/*
 * Submit step for the leave-message screen, which posts its result to the activity's handler.
 */
package com.cydalia.mall;

import android.os.Handler;

import com.cydalia.datacenter.RemoteServer;

/** Sends the message with its photos. */
class LeaveMessageTask extends MallSubmitTask {
	private final LeaveMessageActivity activity;

	LeaveMessageTask(LeaveMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	String[] submit() {
		// The upload runs first because its returned string is sent with the message, along with
		// the order, the refund and the trimmed text.
		String imgs = RemoteServer.uploadImages(activity, activity.photoFragment.getSelectedImages());
		return RemoteServer.commitMallMessage(activity, activity.orderId, activity.refundId, activity.contentEdit.getText().toString().trim(), imgs);
	}

	@Override
	Handler target() {
		return activity.handler;
	}
}
