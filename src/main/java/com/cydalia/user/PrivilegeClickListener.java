package com.cydalia.user;

import android.content.Intent;
import android.view.View;

/** The level's section: the ways to earn the points and growth that raise it. */
class PrivilegeClickListener implements View.OnClickListener {
	final MyLevelActivity activity;

	PrivilegeClickListener(MyLevelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, GetPointsActivity.class));
	}
}
