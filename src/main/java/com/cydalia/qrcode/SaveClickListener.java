package com.cydalia.qrcode;

import android.view.View;

/** Finishes the code at its full size, with its logo, and saves it to the album. */
public class SaveClickListener implements View.OnClickListener {

	private final MakeCodeTypeActivity activity;

	public SaveClickListener(MakeCodeTypeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.applyLogo(activity.maxCodeSize);
	}
}
