/*
 * Stores a city's common stores as JSON text. loadStores reads the string under "CommonStore_"
 * plus the city code from the default shared preferences and turns each entry into a StoreInfo.
 * toJson writes the same four keys (stid, name, brand, city) back into text of that form.
 */
package com.cydalia.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.cydalia.datacenter.StoreInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's common stores of a city, as MartListActivity keeps them: a JSON list under
 * "CommonStore_" + the city's code in the default preferences.
 */
public class StoreListCache {

	public static List<StoreInfo> loadStores(Context context, String cityCode) {
		List<StoreInfo> stores = new ArrayList<StoreInfo>();
		try {
			// A missing key reads as "[]", which gives an empty list.
			JSONArray array = new JSONArray(PreferenceManager.getDefaultSharedPreferences(context).getString("CommonStore_" + cityCode, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				StoreInfo store = new StoreInfo();
				// optString gives "" for an absent key, so an entry that lacks a field still
				// loads.
				store.setId(o.optString("stid"));
				store.setName(o.optString("name"));
				store.setBrandName(o.optString("brand"));
				store.setCityId(o.optString("city"));
				stores.add(store);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stores;
	}

	public static String toJson(List<StoreInfo> stores) {
		JSONArray array = new JSONArray();
		try {
			for (StoreInfo store : stores)
				array.put(new JSONObject().put("stid", store.getId()).put("name", store.getName())
						.put("brand", store.getBrandName()).put("city", store.getCityId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array.toString();
	}
}
