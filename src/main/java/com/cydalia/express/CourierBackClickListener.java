/*
 * Closes the courier screen without saving and sets no result.
 */
package com.cydalia.express;

import android.view.View;

/** Leaves the courier screen unsaved. */
public class CourierBackClickListener implements View.OnClickListener {

	private final CourierActivity activity;

	public CourierBackClickListener(CourierActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
