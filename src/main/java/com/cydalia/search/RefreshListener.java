package com.cydalia.search;

import com.cydalia.PullToRefreshView;

/** The results pulled down reload their first page; scrolled to their end, the next (the server counts pages from 1, the screen from 0). */
class RefreshListener implements PullToRefreshView.OnRefreshListener {
	private final MallSearchResultActivity activity;

	RefreshListener(MallSearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadPage(0);
	}

	@Override
	public void onMore(int nextPageNum) {
		activity.loadPage(nextPageNum - 1);
	}

	@Override
	public void onGetPageData() {
	}
}
