package com.cydalia.qrcode;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

/** A tapped marker shows its window; the tap goes no further. */
public class MarkerClickListener implements AMap.OnMarkerClickListener {

	public MarkerClickListener(QrLocationActivity activity) {
	}

	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		return true;
	}
}
