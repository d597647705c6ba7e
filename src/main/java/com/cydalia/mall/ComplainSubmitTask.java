/*
 * Runs the complaint submission: photos are uploaded first, then the returned image value is sent
 * with the trimmed form fields, and the result goes to the activity's static handler.
 */
package com.cydalia.mall;

import android.os.Handler;

import com.cydalia.datacenter.RemoteServer;

/** Sends the complaint with its photos. */
class ComplainSubmitTask extends MallSubmitTask {
	private final ComplainActivity activity;

	ComplainSubmitTask(ComplainActivity activity) {
		this.activity = activity;
	}

	@Override
	String[] submit() {
		// The upload must finish before the commit, because the commit carries its result.
		String imgs = RemoteServer.uploadImages(activity, activity.photoFragment.getSelectedImages());
		return RemoteServer.commitMallComplain(activity, activity.orderId, activity.refundId, activity.contentEdit.getText().toString().trim(),
				activity.contactNameEdit.getText().toString().trim(), activity.contactWayEdit.getText().toString().trim(), imgs);
	}

	@Override
	Handler target() {
		return ComplainActivity.handler;
	}
}
