package com.cydalia.mall;

import com.cydalia.listener.OnViewPagerWithHTabBarListener;

/** The sub category tab shown is the one the filter applies to. */
class ExhibitionTabListener implements OnViewPagerWithHTabBarListener {
	private final CategoryExhibitionActivity activity;

	ExhibitionTabListener(CategoryExhibitionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void selected(int position) {
		activity.currentTab = position;
	}

	@Override
	public void unSelected(int position) {
	}
}
