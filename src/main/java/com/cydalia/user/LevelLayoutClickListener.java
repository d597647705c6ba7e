package com.cydalia.user;

import android.app.AlertDialog;
import android.view.View;

/** The notice bar of the level screen: the whole notice. */
class LevelLayoutClickListener implements View.OnClickListener {
	final MyLevelActivity activity;

	LevelLayoutClickListener(MyLevelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.userDetailStore != null) {
			new AlertDialog.Builder(activity).setMessage(activity.userDetailStore.getNotice()).setPositiveButton("确定", null).show();
		}
	}
}
