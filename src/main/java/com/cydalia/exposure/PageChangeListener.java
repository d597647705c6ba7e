package com.cydalia.exposure;

import android.support.v4.view.ViewPager;

/** A page of ExposureMyFragment swiped to selects its tab. */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final ExposureMyFragment fragment;

	PageChangeListener(ExposureMyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		fragment.tabBar.clickTab(position);
	}
}
