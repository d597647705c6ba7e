package com.cydalia.compare;

import android.view.View;

import com.cydalia.util.HardWare;

/** The rainbow code's "more lucky" image opens its link in the web view, titled by its description. */
class MoreLuckyClickListener implements View.OnClickListener {
	final RainbowResultActivity activity;

	MoreLuckyClickListener(RainbowResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HardWare.startWccWebView(activity.rainbowInfo.getUrlFloat(), activity.rainbowInfo.getTitleFloat(), activity.context);
	}
}
