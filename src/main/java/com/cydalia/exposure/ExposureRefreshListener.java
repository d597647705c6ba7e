package com.cydalia.exposure;

import com.cydalia.PullRefreshListView;

/** The user's tip-offs pulled down (page 1 again) or scrolled to their end (the next page). */
class ExposureRefreshListener implements PullRefreshListView.OnRefreshListener {
	final ExposureMyFragment fragment;

	ExposureRefreshListener(ExposureMyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.loadExposurePage(1);
	}

	@Override
	public void onMore(int nextPageNum) {
		fragment.loadExposurePage(nextPageNum);
	}
}
