/*
 * Holds a place as four typed fields and turns it to and from the code's GEO text. The two
 * coordinates are kept apart for editing. They are joined into one field of type 24 only when the
 * text is written, and parsing splits that field back on the comma.
 */
package com.cydalia.qrcode.datacenter;

import com.cydalia.util.StringUtils;

/**
 * A place: its latitude and longitude, address and landmark (street), written as
 * "GEO:lat,lng;ADR:address;LABEL:landmark;".
 */
public class LocationInfo extends QRContentInfo {

	static final String PREFIX = "GEO:";

	private final CommonFieldInfo latitude = field(22, "");
	private final CommonFieldInfo longitude = field(23, "");
	private final CommonFieldInfo address = field(9, "");
	private final CommonFieldInfo street = field(25, "");

	public CommonFieldInfo getLatitudeField() {
		return latitude;
	}

	public CommonFieldInfo getLongitudeField() {
		return longitude;
	}

	public CommonFieldInfo getAddressField() {
		return address;
	}

	public CommonFieldInfo getStreetField() {
		return street;
	}

	public void setLatitude(String value) {
		latitude.setValue(value);
	}

	public void setLongitude(String value) {
		longitude.setValue(value);
	}

	/** "lat,lng", or "" while either is missing. */
	public String getGeoText() {
		String lat = value(latitude);
		String lng = value(longitude);
		return StringUtils.isNotEmpty(lat) && StringUtils.isNotEmpty(lng) ? lat + "," + lng : "";
	}

	/** The coordinates as one field (type 24). */
	public CommonFieldInfo getCoordinates() {
		// A new field is built on each call, so changing the returned one does not change the
		// place's latitude or longitude.
		return field(24, getGeoText());
	}

	public CommonFieldInfo getAddress() {
		return address;
	}

	public CommonFieldInfo getLandmark() {
		return street;
	}

	public int getContentType() {
		return 24;
	}

	@Override
	public String toString() {
		return getCoordinates().toString() + address.toString() + street.toString();
	}

	/** A place of a "GEO:..." text. */
	static LocationInfo parseLocation(String text) {
		LocationInfo info = new LocationInfo();
		// The whole text is parsed with its prefix, so the coordinates come through as the field
		// tagged GEO.
		for (String[] f : fields(text)) {
			if ("GEO".equals(f[0])) {
				String[] geo = f[1].split(",");
				// A pair with no comma or with more than one is dropped and both coordinates stay
				// empty. For example, "GEO:31.2,121.5;" gives latitude 31.2 and longitude 121.5,
				// but "GEO:31.2;" sets neither.
				if (geo.length == 2) {
					info.setLatitude(geo[0]);
					info.setLongitude(geo[1]);
				}
			} else if ("ADR".equals(f[0])) {
				info.address.setValue(f[1]);
			} else if ("LABEL".equals(f[0])) {
				info.street.setValue(f[1]);
			}
		}
		return info;
	}
}
