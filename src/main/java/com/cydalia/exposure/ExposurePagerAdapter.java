/*
 * Feeds the fragment's ViewPager a list of prebuilt page views. A view is added to the pager when
 * its page is created and removed when the page is destroyed.
 */
package com.cydalia.exposure;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** The pages of ExposureMyFragment: the collected news, then the user's tip-offs. */
class ExposurePagerAdapter extends PagerAdapter {
	final ExposureMyFragment fragment;
	private List<View> views = new ArrayList<View>();

	ExposurePagerAdapter(ExposureMyFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Replaces the whole list and notifies the pager, so the page count is read again.
	 */
	void setViews(List<View> views) {
		this.views = views;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key of each page is its view itself, as instantiateItem returns it.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only detached and stays in the list, so the page can be shown again.
		container.removeView((View) object);
	}
}
