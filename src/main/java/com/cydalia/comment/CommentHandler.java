package com.cydalia.comment;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.DataResponse;
import com.cydalia.util.MessageConstant;

/** The answers of the screen's requests: a page of the comment's replies (508), a reply sent (17). */
class CommentHandler extends Handler {
	final SingleCommentActivity activity;

	CommentHandler(SingleCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MessageConstant.SearchFinished) return;
		if (msg.arg1 == 508) {
			SingleCommentActivity.showCommentList(activity, (DataResponse) msg.obj);
		} else if (msg.arg1 == 17) {
			SingleCommentActivity.handleSubmitResult(activity, (String[]) msg.obj);
		}
	}
}
