package com.cydalia.user;

import android.content.Intent;
import android.view.View;

/** "升级": the growth values, which tell how far the next level is. */
class UpgradeClickListener implements View.OnClickListener {
	final MyLevelActivity activity;

	UpgradeClickListener(MyLevelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, MyGrowthValueActivity.class));
	}
}
