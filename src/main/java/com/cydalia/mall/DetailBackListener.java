package com.cydalia.mall;

import android.view.View;

/** The goods page's back: to the mall's home when it was opened for that, then closed. */
class DetailBackListener implements View.OnClickListener {
	private final MallDetailActivity activity;

	DetailBackListener(MallDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.back2MallMain) activity.openBackTarget();
		activity.finish();
	}
}
