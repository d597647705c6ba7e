package com.cydalia.common;

import android.util.Xml;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the first place of Google's map geocoder answer (maps/geo, output json or xml, the place's
 * AddressDetails nested country in area in locality ...) into the list as country, administrative
 * area, locality (the city), dependent locality, thoroughfare and full address; a part the place
 * lacks is null.
 */
public class GoogleMapAddressParser {
	private static final List<String> NAMES = Arrays.asList("CountryName", "AdministrativeAreaName",
			"LocalityName", "DependentLocalityName", "ThoroughfareName", "address");

	/** False, with the list unchanged, when the answer holds no place. */
	public static boolean readJSON(String json, List<String> detailAddr) {
		try {
			String[] parts = new String[NAMES.size()];
			find(new JSONObject(json).getJSONArray("Placemark").getJSONObject(0), parts);
			return add(parts, detailAddr);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean readXML(String xml, List<String> detailAddr) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		String[] parts = new String[NAMES.size()];
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && NAMES.contains(parser.getName()))
				parts[NAMES.indexOf(parser.getName())] = parser.nextText();
			else if (event == XmlPullParser.END_TAG && "Placemark".equals(parser.getName()))
				break;
		}
		return add(parts, detailAddr);
	}

	private static void find(JSONObject obj, String[] parts) {
		for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
			String key = keys.next();
			if (obj.opt(key) instanceof JSONObject)
				find(obj.optJSONObject(key), parts);
			else if (NAMES.contains(key))
				parts[NAMES.indexOf(key)] = obj.optString(key);
		}
	}

	private static boolean add(String[] parts, List<String> detailAddr) {
		if (parts[NAMES.size() - 1] == null)
			return false;
		detailAddr.addAll(Arrays.asList(parts));
		return true;
	}
}
