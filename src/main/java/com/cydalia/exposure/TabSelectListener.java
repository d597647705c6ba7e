package com.cydalia.exposure;

import com.cydalia.util.HScrollTabBar;

/** A tab of ExposureMyFragment (its tag the tab type): shows its page and loads its list. */
class TabSelectListener extends HScrollTabBar.HScrollTabClickListener {
	final ExposureMyFragment fragment;

	TabSelectListener(ExposureMyFragment fragment, HScrollTabBar tabBar, String tag) {
		tabBar.super(tag);
		this.fragment = fragment;
	}

	@Override
	public void selected(int index) {
		fragment.tabIndex = index;
		fragment.viewPager.setCurrentItem(index);
	}

	@Override
	public void unSelected(int index) {
	}

	@Override
	public void selectedTag(String tag) {
		fragment.selectedTab = Integer.parseInt(tag);
		ExposureMyFragment.loadSelectedTab(fragment);
	}
}
