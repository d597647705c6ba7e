package com.cydalia.search;

import android.view.View;

import com.cydalia.R;
import com.cydalia.util.WccTabBar;

/**
 * A sort tab tapped: the results again from their first page in that order. The tab chosen already
 * (the screen marks its first one, and loads itself) does nothing, but the price tab, whose arrows
 * tell its order, tapped again turns it.
 */
class TabSelectListener implements View.OnClickListener {
	private final MallSearchResultActivity activity;
	private final String key;

	TabSelectListener(MallSearchResultActivity activity, WccTabBar tabBar, String key) {
		this.activity = activity;
		this.key = key;
	}

	@Override
	public void onClick(View v) {
		if (key.equals(activity.sortTab) && v.findViewById(R.id.price_up_icon) == null) return;
		activity.sortTab = key;
		activity.loadPage(0);
	}
}
