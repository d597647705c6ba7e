/*
 * Finishes the activity it was given on every click, closing that screen.
 */
package com.cydalia.mall;

import android.app.Activity;
import android.view.View;

/**
 * A back button: closes its screen.
 */
class FinishClickListener implements View.OnClickListener {
	private final Activity activity;

	FinishClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
