/*
 * Acts only on the answer to a follow-up comment submit; all other messages are ignored.
 */
package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;
import com.cydalia.util.MessageConstant;

/** The follow-up comment's answer (128). */
class ExtraCommentHandler extends Handler {
	private final MallDetailExtraCommentActivity activity;

	ExtraCommentHandler(MallDetailExtraCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 128) {
			// The submitting flag is reset before the result is handled, so the submit button
			// works again after a failed send.
			MallDetailExtraCommentActivity.resetSubmitting(activity);
			if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
			MallDetailExtraCommentActivity.handleSubmitResult(activity, (String[]) msg.obj);
		}
	}
}
