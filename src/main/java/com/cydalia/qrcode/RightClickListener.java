/*
 * Copies the four edited text fields, trimmed, into the screen's LocationInfo. When both
 * coordinates pass their field checks, it opens the code-making screen with the place's text as
 * its content.
 */
package com.cydalia.qrcode;

import android.content.Intent;
import android.view.View;

import com.cydalia.qrcode.datacenter.LocationInfo;
import com.cydalia.util.AppUtils;

/**
 * Makes the code of the place in the fields; its latitude and longitude must be right (not 0,
 * within ±90 and ±180).
 */
public class RightClickListener implements View.OnClickListener {

	private final QrLocationActivity activity;

	public RightClickListener(QrLocationActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		LocationInfo info = activity.locationInfo;
		info.setLatitude(activity.latitudeView.getText().toString().trim());
		info.setLongitude(activity.longitudeView.getText().toString().trim());
		info.getAddressField().setValue(activity.addressView.getText().toString().trim());
		info.getStreetField().setValue(activity.streetView.getText().toString().trim());
		// Only the coordinates are checked, so an empty address or landmark still makes a code. On
		// failure a toast is shown, and the info keeps the edited values.
		if (!info.getLatitudeField().isValid() || !info.getLongitudeField().isValid()) {
			AppUtils.showToast(activity, "您的经纬度编辑不正确!");
			return;
		}
		Intent intent = new Intent(activity, MakeCodeTypeActivity.class);
		intent.putExtra("content", info.toString());
		intent.putExtra("contentType", info.getContentType());
		intent.putExtra("isGeo", true);
		activity.startActivity(intent);
	}
}
