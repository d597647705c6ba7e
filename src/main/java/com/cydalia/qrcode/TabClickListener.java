package com.cydalia.qrcode;

import android.view.View;

import com.cydalia.util.WccTabBar;

/** Shows the panel of its tab (0 content, 1 parameters, 2 colour, 3 style). */
public class TabClickListener implements View.OnClickListener {

	private final MakeCodeTypeActivity activity;
	private final String tag;

	public TabClickListener(MakeCodeTypeActivity activity, WccTabBar tabBar, String tag) {
		this.activity = activity;
		this.tag = tag;
	}

	public void onClick(View v) {
		activity.showPanel(Integer.parseInt(tag));
	}
}
