package com.cydalia.user;

import android.content.Intent;
import android.view.View;

/** "获取成长值": the ways to earn, as the points' screen opens them. */
class GrowthFetchClickListener implements View.OnClickListener {
	final MyGrowthValueActivity activity;

	GrowthFetchClickListener(MyGrowthValueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, GetPointsActivity.class));
	}
}
