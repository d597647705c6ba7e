package com.cydalia.mart;

import com.cydalia.PullToRefreshView;

/** A pull reloads the product list's first page; its end asks for the next one. */
class RefreshListener implements PullToRefreshView.OnRefreshListener {
	final MartProductListFragment fragment;

	RefreshListener(MartProductListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.pageNum = 1;
		fragment.startGetData();
	}

	@Override
	public void onMore(int nextPageNum) {
		fragment.pageNum = nextPageNum;
		fragment.startGetData();
	}

	@Override
	public void onGetPageData() {
	}
}
