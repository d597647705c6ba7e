/*
 * Turns the last wifi scan results into a JSON array of access points, one object per result, with
 * its BSSID as mac_address, its level as signal_strength and an age of 0.
 */
package com.cydalia.common;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The wifi access points in reach, as the wifi_towers of a location request.
 */
public class WifiLocationManager {

	private WifiManager wifiManager;

	public WifiLocationManager(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public JSONArray wifiTowers() {
		JSONArray towers = new JSONArray();
		// Any failure is printed and the array built so far is returned; no scan results give an
		// empty array.
		try {
			List<ScanResult> results = wifiManager.getScanResults();
			if (results != null) {
				for (ScanResult result : results) {
					JSONObject tower = new JSONObject();
					tower.put("mac_address", result.BSSID);
					tower.put("signal_strength", result.level);
					tower.put("age", 0);
					towers.put(tower);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return towers;
	}
}
