package com.cydalia.comment;

import com.cydalia.PullRefreshListView;

/** The list pulled down reloads the first page; scrolled to its end, it asks for the next. */
class RefreshListener implements PullRefreshListView.OnRefreshListener {
	final SingleCommentActivity activity;

	RefreshListener(SingleCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadComments(1);
	}

	@Override
	public void onMore(int nextPageNum) {
		activity.loadComments(nextPageNum);
	}
}
