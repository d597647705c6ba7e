package com.cydalia.datacenter;

import android.content.Context;

/**
 * The cities known to the app, as the city database holds them.
 */
public class CityInfoManager {

	private static CityInfoManager instance;
	private final CityDataHelper helper;

	private CityInfoManager(Context context) {
		helper = CityDataHelper.getInstance(context.getApplicationContext());
	}

	public static synchronized CityInfoManager getInstance(Context context) {
		if (instance == null) instance = new CityInfoManager(context);
		return instance;
	}

	/** The name of the city cityId, or null when the database has none. */
	public String getCityName(String cityId) {
		return helper.getCityNameById(cityId);
	}
}
