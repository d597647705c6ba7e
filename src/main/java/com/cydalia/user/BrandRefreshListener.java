package com.cydalia.user;

import com.cydalia.PullRefreshListView;

/** A pull reloads the followed brands' first page; the list's end asks for the next one. */
class BrandRefreshListener implements PullRefreshListView.OnRefreshListener {
	final MyBrandFragment fragment;

	BrandRefreshListener(MyBrandFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.loadPage(1);
	}

	@Override
	public void onMore(int nextPageNum) {
		fragment.loadPage(nextPageNum);
	}
}
