package com.cydalia.qrcode;

import android.os.Handler;
import android.os.Message;

import com.cydalia.util.LocationHelper;
import com.cydalia.util.MessageConstant;

/**
 * 16711697: the map's fragment has made its view, so the map is set up and the place shown on it;
 * LocationHelper.LOCATION_UPDATED: the device's place is known, so it is shown.
 */
public class LocationHandler extends Handler {

	private final QrLocationActivity activity;

	public LocationHandler(QrLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MessageConstant.AmapFragmentOK:
			activity.setUpMapIfNeeded();
			break;
		case LocationHelper.LOCATION_UPDATED:
			activity.refreshLocation();
			break;
		default:
			break;
		}
	}
}
