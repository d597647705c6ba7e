package com.cydalia.util;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

/**
 * Map helpers of the store and route maps.
 */
public class AMapUtil {

	/**
	 * The controls and gestures a map shows: my location, zoom buttons, compass, scale, scroll and
	 * rotate. The map of this build has none of them to switch.
	 */
	public static void setUpMap(AMap aMap, boolean myLocation, boolean zoomControls, boolean compass, boolean scale,
			boolean scrollGestures, boolean rotateGestures) {
	}

	/** A map as the place pickers show it: zoom buttons, scale and gestures, no compass. */
	public static void initMap(AMap aMap) {
		setUpMap(aMap, false, true, false, true, true, true);
	}

	public static void addMarker(AMap aMap, LatLng point, int iconResId) {
		aMap.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(iconResId)));
	}

	public static void moveCamera(AMap aMap, LatLng point, float zoom) {
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, zoom));
	}

	public static LatLonPoint convertToLatLonPoint(LatLng point) {
		return new LatLonPoint(point.latitude, point.longitude);
	}

	/** The zoom level at which a distance in metres fits the screen: 15 for 1 km, one less for each doubling. */
	public static float getZoom(double distance) {
		if (distance <= 0)
			return 15f;
		float zoom = (float) (15 - Math.log(distance / 1000) / Math.log(2));
		return Math.max(3f, Math.min(18f, zoom));
	}
}
