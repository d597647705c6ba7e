package com.cydalia.mall;

import com.cydalia.util.WccTabBar;

/** A favourites' tab (1 goods, 2 stores): its first page, and a tap on a row opens that kind. */
class FavTabListener extends WccTabBar.TabClickListener {
	private final MyCollectFragment fragment;
	private final int type;

	FavTabListener(MyCollectFragment fragment, WccTabBar tabBar, String key) {
		tabBar.super(key);
		this.fragment = fragment;
		this.type = Integer.parseInt(key);
	}

	@Override
	public void showContent(String tag) {
		fragment.currentType = type;
		fragment.listView.setOnItemClickListener(type == 1 ? fragment.goodsItemListener : fragment.storeItemListener);
		fragment.setCurrentPage(1);
		fragment.requestFavList(1);
		fragment.markTabLoaded();
	}
}
