package com.cydalia.qrcode;

import android.view.View;

/** Leaves the screen, its map taken away as it goes. */
public class LeftClickListener implements View.OnClickListener {

	private final QrLocationActivity activity;

	public LeftClickListener(QrLocationActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.markFinishing();
		activity.finish();
	}
}
