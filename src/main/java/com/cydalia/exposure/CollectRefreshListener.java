package com.cydalia.exposure;

import com.cydalia.PullRefreshListView;

/** The collected news list pulled down (page 1 again) or scrolled to its end (the next page). */
class CollectRefreshListener implements PullRefreshListView.OnRefreshListener {
	final ExposureMyFragment fragment;

	CollectRefreshListener(ExposureMyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.loadCollectPage(1);
	}

	@Override
	public void onMore(int nextPageNum) {
		fragment.loadCollectPage(nextPageNum);
	}
}
