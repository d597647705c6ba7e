/*
 * Passes a finished submit's result array to the activity.
 */
package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;
import com.cydalia.util.MessageConstant;

/** The message's answer, handled by LeaveMessageActivity.handleSubmitResult. */
class LeaveMessageHandler extends Handler {
	private final LeaveMessageActivity activity;

	LeaveMessageHandler(LeaveMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MessageConstant.SearchFinished) {
			// Cleared first, so the submit button works again whatever the result is.
			activity.submitting = false;
			LeaveMessageActivity.handleSubmitResult(activity, (String[]) msg.obj);
		}
	}
}
