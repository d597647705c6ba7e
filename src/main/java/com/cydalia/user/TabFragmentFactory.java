/*
 * Switches the growth value screen's tabs. Each tab's listener records its tag as current, then,
 * in one transaction, hides every fragment in the activity's shared map and either shows its own
 * fragment or creates one, stores it and adds it under that tag.
 */
package com.cydalia.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cydalia.R;
import com.cydalia.util.WccTabBar;

/**
 * A growth value tab: its AllValueFragment (valuetag 1 all, 2 earned, 3 deducted) is made on the
 * first tap and shown, the other tabs' hidden.
 */
class TabFragmentFactory implements View.OnClickListener {
	final MyGrowthValueActivity activity;
	final WccTabBar tabBar;
	final String tag;

	TabFragmentFactory(MyGrowthValueActivity activity, WccTabBar tabBar, String tag) {
		this.activity = activity;
		this.tabBar = tabBar;
		this.tag = tag;
	}

	@Override
	public void onClick(View v) {
		activity.currentTab = tag;
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		// The tapped tab's fragment is hidden too, and show() below undoes that for it.
		for (Fragment other : activity.fragments.values()) {
			ft.hide(other);
		}
		Fragment fragment = activity.fragments.get(tag);
		if (fragment == null) {
			fragment = new AllValueFragment();
			Bundle bundle = new Bundle();
			// Any tag other than "EarnValue" or "PayValue" gets kind 1; "PayValue", for example,
			// gives 3.
			bundle.putInt("valuetag", "EarnValue".equals(tag) ? 2 : "PayValue".equals(tag) ? 3 : 1);
			fragment.setArguments(bundle);
			activity.fragments.put(tag, fragment);
			ft.add(R.id.fL_content, fragment, tag);
		} else {
			ft.show(fragment);
		}
		ft.commitAllowingStateLoss();
	}
}
