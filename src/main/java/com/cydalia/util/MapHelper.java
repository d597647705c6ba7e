package com.cydalia.util;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

/** The map screens' common steps: a map set up empty, the place searched from marked, the camera moved. */
public class MapHelper {

	/** A map about to show its first places starts with none. */
	public static void setupMap(AMap map) {
		map.clear();
	}

	public static void addLocationMarker(AMap map, LatLng point, int iconId) {
		map.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(iconId)));
	}

	public static void moveCamera(AMap map, LatLng point, float zoom) {
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, zoom));
	}
}
