package com.cydalia.user;

import android.content.Intent;
import android.view.View;

/** The user's head of the level screen: the user's details. */
class DetailClickListener implements View.OnClickListener {
	final MyLevelActivity activity;

	DetailClickListener(MyLevelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, UserDetailInfoActivity.class));
	}
}
