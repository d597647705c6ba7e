package com.cydalia.mart;

import com.cydalia.PullRefreshListView;

/** A pull reloads the store and its promotions' first page; the list's end asks for the next page. */
class PromotionRefreshListener implements PullRefreshListView.OnRefreshListener {
	final MartPromotionCustomFragment fragment;

	PromotionRefreshListener(MartPromotionCustomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.pageNum = 1;
		fragment.loadStore();
		fragment.loadPosters();
	}

	@Override
	public void onMore(int nextPageNum) {
		fragment.pageNum = nextPageNum;
		fragment.loadPosters();
	}
}
