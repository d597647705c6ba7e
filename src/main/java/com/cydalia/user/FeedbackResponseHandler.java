package com.cydalia.user;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.FeedbackResult;
import com.cydalia.util.MessageConstant;

/** The feedback list's replies (58): the list shown, or the hint when there is none. */
class FeedbackResponseHandler extends Handler {
	final MyFeedbackActivity activity;

	FeedbackResponseHandler(MyFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 58 && !activity.isFinishing()) {
			MyFeedbackActivity.showFeedback(activity, (FeedbackResult) msg.obj);
		}
	}
}
