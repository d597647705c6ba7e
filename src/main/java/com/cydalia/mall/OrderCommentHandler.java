/*
 * Runs on the comment screen. A finished send (arg1 128) reopens sending, closes the wait dialog
 * and passes the answer on; a loaded image refreshes its view.
 */
package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;
import com.cydalia.util.MessageConstant;

/** The comments' answer (128). */
class OrderCommentHandler extends Handler {
	private final MallOrderCommentActivity activity;

	OrderCommentHandler(MallOrderCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 128) {
			// Cleared first, so a failed send can be retried.
			activity.submitting = false;
			if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
			MallOrderCommentActivity.handleSubmitResult(activity, msg.obj);
		} else if (msg.what == MessageConstant.ImageChanged) {
			activity.imageLoader.UpdateView((String) msg.obj);
		}
	}
}
