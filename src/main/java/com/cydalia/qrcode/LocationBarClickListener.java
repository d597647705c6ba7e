package com.cydalia.qrcode;

import android.view.View;

/** Asks for the device's place again; the address found then fills the address field. */
public class LocationBarClickListener implements View.OnClickListener {

	private final QrLocationActivity activity;

	public LocationBarClickListener(QrLocationActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.locationBar.setEnabled(false);
		activity.locationBar.showLoading("正在定位...", true);
	}
}
