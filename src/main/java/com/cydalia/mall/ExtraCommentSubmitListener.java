/*
 * Guards the submit button with two flags: whether there is text, and whether a send is already
 * pending.
 */
package com.cydalia.mall;

import android.view.View;

import com.cydalia.util.AppUtils;

/** Sends the follow-up comment once; an empty one is refused. */
class ExtraCommentSubmitListener implements View.OnClickListener {
	private final MallDetailExtraCommentActivity activity;

	ExtraCommentSubmitListener(MallDetailExtraCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The text watcher keeps isCommentEnabled equal to the trimmed text being non-empty.
		if (!activity.isCommentEnabled) {
			AppUtils.showToast(activity, "请输入评论内容");
		} else if (!activity.isSubmitting) {
			activity.isSubmitting = true;
			activity.progressDialog.show();
			MallDetailExtraCommentActivity.submitComment(activity);
		}
	}
}
