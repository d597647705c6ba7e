package com.cydalia.user;

import android.app.Activity;
import android.view.View;

/** The title bar's back: the screen closes. */
class BackClickListener implements View.OnClickListener {
	final Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
