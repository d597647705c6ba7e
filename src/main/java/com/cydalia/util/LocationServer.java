/*
 * Fills the shared HardWare location state from web lookups. getGoogleCellLocationInfo posts a
 * cell-tower JSON body to a geolocation service and parses the reply. On success it stores a
 * Location built from the parsed coordinates and the current time, along with the city and detail
 * address. The two map methods reverse-geocode a latitude and longitude, one through JSON and one
 * through XML, and update only the city and detail address.
 */
package com.cydalia.util;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import java.util.Date;

public class LocationServer {
	private static String TAG = "HardWare";

	/** Locality and thoroughfare joined with no separator, a missing part giving "". */
	private static String detailAddr(Address addr) {
		// For example, locality "Beijing" with no thoroughfare gives "Beijing".
		return (addr.getLocality() == null ? "" : addr.getLocality()) + (addr.getThoroughfare() == null ? "" : addr.getThoroughfare());
	}

	public static boolean getGoogleCellLocationInfo(Context context,
			String post) {
		// Stays false unless post is non-null and readJSON reports success.
		boolean result = false;
		String info = null;
		
		if (post != null) {
			info = WccHttpClient.doOuterRequest(context, "http://www.google.com/loc/json", "UTF-8", post, false);				
			Address result_addr = HardWare.getInstance(context).getGoogleLocationAddr();
			if(GoogleCellLocationParser.readJSON(info, HardWare.getInstance(context).getGoogleLocationAddr())){
				Location temp = new Location("CellLocation");
				temp.setLatitude(result_addr.getLatitude());
				temp.setLongitude(result_addr.getLongitude());
				// The timestamp is the device clock when the reply was parsed.
				temp.setTime(new Date().getTime());
				
				HardWare.getInstance(context).mGoogleLocation = temp;
				HardWare.getInstance(context).mGoogleLocationCity = result_addr.getLocality();
				HardWare.getInstance(context).setGoogleLocationDetailAddr(detailAddr(result_addr));
				result = true;
			}
		}

		return result;
	}

	public static boolean getGoogleMapLocationInfoByJSON(Context context, String lati, String longti) {
		// A parse that returns false still leaves true here; only null arguments or an exception
		// give false.
		boolean result = true;
		
		if (lati == null || longti == null){
			return false;
		}

        // Latitude and longitude are joined as "lat,lng" exactly as passed, with no encoding.
        String url = "http://ditu.google.cn/maps/geo?output=json&key=abcdef&q=" + lati + "," + longti;
		try {
			String info = WccHttpClient.doOuterRequest(context, url, "UTF-8", null, false);			
			Address result_addr = HardWare.getInstance(context).getGoogleLocationAddr();
			if(GoogleMapAddressParser.readJSON(info,result_addr)){
				HardWare.getInstance(context).mGoogleLocationCity = result_addr.getLocality();
				HardWare.getInstance(context).setGoogleLocationDetailAddr(detailAddr(result_addr));
			}
		} catch (Exception e) {
			result = false;
		}

		return result;
	}
	
	public static boolean getGoogleMapLocationInfoByXML(Context context, String lati, String longti) {
		boolean result = true;
		
		if (lati == null || longti == null){
			return false;
		}

        String url = "http://ditu.google.cn/maps/geo?output=xml&key=abcdef&q=" + lati + "," + longti;
		try {
			String info = WccHttpClient.doOuterRequest(context, url, "UTF-8", null, false);			
			Address result_addr = HardWare.getInstance(context).getGoogleLocationAddr();
			if(GoogleMapAddressParser.readXML(info,result_addr)){
				HardWare.getInstance(context).mGoogleLocationCity = result_addr.getLocality();
				HardWare.getInstance(context).setGoogleLocationDetailAddr(detailAddr(result_addr));
			}
		} catch (Exception e) {
			result = false;
		}

		return result;
	}
}
