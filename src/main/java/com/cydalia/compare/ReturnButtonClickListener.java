package com.cydalia.compare;

import android.view.View;

/** The rainbow code screen's return button: back to the scanner. */
class ReturnButtonClickListener implements View.OnClickListener {
	final RainbowResultActivity activity;

	ReturnButtonClickListener(RainbowResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		RainbowResultActivity.openScanner(activity);
	}
}
