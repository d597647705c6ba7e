package com.cydalia.util;

import android.content.Context;
import android.location.Location;

/**
 * Finds the device's place for the newer old screens: the last one the system knows, kept in
 * AppUtils with its address; when an address is known the open screens are told
 * (LOCATION_UPDATED).
 */
public class LocationHelper {

	public static final int LOCATION_UPDATED = 16711710;

	private static LocationHelper instance;

	public static synchronized LocationHelper getInstance() {
		if (instance == null)
			instance = new LocationHelper();
		return instance;
	}

	public void requestLocation(Context context) {
		HardWare.startLocationRunnable(context);
		Location location = HardWare.getCurLocation();
		if (location == null)
			return;
		AppUtils app = AppUtils.getInstance(context);
		app.location = location;
		app.address = HardWare.getInstance(context).getLocationDetailAddr();
		if (Validator.isEffective(app.address))
			HardWare.sendMessage(LOCATION_UPDATED);
	}
}
