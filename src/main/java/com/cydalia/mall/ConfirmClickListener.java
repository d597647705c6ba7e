package com.cydalia.mall;

import android.view.View;

/** The spec sheet's "OK" when it was opened to choose: the choice is its result. */
class ConfirmClickListener implements View.OnClickListener {
	private final MallChooseSpecActivity activity;

	ConfirmClickListener(MallChooseSpecActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MallChooseSpecActivity.buildResultIntent(activity);
		activity.finish();
	}
}
