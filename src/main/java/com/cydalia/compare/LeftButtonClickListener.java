package com.cydalia.compare;

import android.view.View;

/** The rainbow code screen's left button: the product's compare result. */
class LeftButtonClickListener implements View.OnClickListener {
	final RainbowResultActivity activity;

	LeftButtonClickListener(RainbowResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		RainbowResultActivity.showCompareResult(activity);
	}
}
