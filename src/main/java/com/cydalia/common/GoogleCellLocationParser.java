package com.cydalia.common;

import org.json.JSONObject;

import java.util.List;

/**
 * Reads the answer of Google's cell-tower lookup (loc/json) into the list as latitude, longitude,
 * city, country and address (region, city, street and number); a part the answer lacks is null.
 */
public class GoogleCellLocationParser {

	/** False, with the list unchanged, when the text holds no location. */
	public static boolean readJSON(String js, List<String> detailAddr) {
		try {
			JSONObject location = new JSONObject(js).getJSONObject("location");
			JSONObject address = location.optJSONObject("address");
			if (address == null)
				address = new JSONObject();
			String latitude = location.getString("latitude");
			String longitude = location.getString("longitude");
			detailAddr.add(latitude);
			detailAddr.add(longitude);
			detailAddr.add(address.optString("city", null));
			detailAddr.add(address.optString("country", null));
			detailAddr.add(address.optString("region", "") + address.optString("city", "")
					+ address.optString("street", "") + address.optString("street_number", ""));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
