package com.cydalia.search;

import com.cydalia.util.WccTabBar;

/** A sort tab chosen: the results again from their first page in that order. */
class TabSelectListener extends WccTabBar.TabClickListener {
	private final MallSearchResultActivity activity;

	TabSelectListener(MallSearchResultActivity activity, WccTabBar tabBar, String key) {
		tabBar.super(key);
		this.activity = activity;
	}

	@Override
	public void showContent(String tag) {
		// the tab the screen starts in is loaded by the screen itself
		if (!tag.equals(activity.sortTab)) {
			activity.sortTab = tag;
			activity.loadPage(0);
		}
	}
}
