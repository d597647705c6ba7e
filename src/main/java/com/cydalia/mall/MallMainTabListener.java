package com.cydalia.mall;

import android.view.View;

/**
 * Opens one tab of the mall's main screen: 1 home, 2 category, 3 collect, 4 cart, 5 orders.
 */
class MallMainTabListener implements View.OnClickListener {
	private final MallMainActivity activity;
	private final int tab;

	MallMainTabListener(MallMainActivity activity, int tab) {
		this.activity = activity;
		this.tab = tab;
	}

	@Override
	public void onClick(View v) {
		activity.selectTab(tab);
	}
}
