package com.cydalia.user;

import com.cydalia.PullRefreshListView;

/** A pull reloads the first page; the list's end asks for the next one. */
class FeedbackRefreshListener implements PullRefreshListView.OnRefreshListener {
	final MyFeedbackActivity activity;

	FeedbackRefreshListener(MyFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadPage(1);
	}

	@Override
	public void onMore(int nextPageNum) {
		activity.loadPage(nextPageNum);
	}
}
