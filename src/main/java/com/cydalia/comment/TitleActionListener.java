package com.cydalia.comment;

import android.view.View;

import com.cydalia.datacenter.BehaviorInfo;

/** The title's reply: a reply to the comment shown (the list's first row). */
class TitleActionListener implements View.OnClickListener {
	final SingleCommentActivity activity;

	TitleActionListener(SingleCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int first = activity.listView.getHeaderViewsCount();
		Object comment = activity.listView.getCount() > first ? activity.listView.getItemAtPosition(first) : null;
		SingleCommentActivity.showReplyDialog(activity, 13, comment instanceof BehaviorInfo ? (BehaviorInfo) comment : null);
	}
}
