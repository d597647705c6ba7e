package com.cydalia.qrcode;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

/** The point tapped on the map becomes the place. */
public class MapClickListener implements AMap.OnMapClickListener {

	private final QrLocationActivity activity;

	public MapClickListener(QrLocationActivity activity) {
		this.activity = activity;
	}

	public void onMapClick(LatLng point) {
		activity.showPoint(point);
	}
}
