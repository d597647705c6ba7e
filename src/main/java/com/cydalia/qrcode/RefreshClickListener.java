package com.cydalia.qrcode;

import android.view.View;

/** Draws the code again, its pattern and logo choices too. */
public class RefreshClickListener implements View.OnClickListener {

	private final MakeCodeTypeActivity activity;

	public RefreshClickListener(MakeCodeTypeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.refreshQrCode(true, true);
	}
}
