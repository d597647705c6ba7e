package com.cydalia.user;

import com.cydalia.PullRefreshExpandableListView;

/** A pull reloads the first page of the growth values; the list's end asks for the next one. */
class ValueRefreshListener implements PullRefreshExpandableListView.OnRefreshListener {
	final AllValueFragment fragment;

	ValueRefreshListener(AllValueFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		AllValueFragment.requestGrowValue(fragment, fragment.valueTag, 1);
	}

	@Override
	public void onMore(int pageNum) {
		AllValueFragment.requestGrowValue(fragment, fragment.valueTag, pageNum);
	}

	@Override
	public void onScroll(int first, int visible, int total) {
	}

	@Override
	public void onGetPageData() {
	}
}
