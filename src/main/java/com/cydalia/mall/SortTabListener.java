package com.cydalia.mall;

import com.cydalia.util.WccTabBar;

/** A sort tab: the goods again from their first page in that order. */
class SortTabListener extends WccTabBar.TabClickListener {
	private final MallGoodsSortActivity activity;

	SortTabListener(MallGoodsSortActivity activity, WccTabBar tabBar, String key) {
		tabBar.super(key);
		this.activity = activity;
	}

	@Override
	public void showContent(String tag) {
		activity.currentTab = tag;
		MallGoodsSortActivity.loadPage(activity, 1);
		activity.trackTabPage();
	}
}
