package com.cydalia.mart;

import com.cydalia.PullRefreshListView;

/** A pull reloads the kept coupons' first page; the list's end asks for the next one. */
class CouponRefreshListener implements PullRefreshListView.OnRefreshListener {
	final MartCouponFragment fragment;

	CouponRefreshListener(MartCouponFragment fragment) {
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
