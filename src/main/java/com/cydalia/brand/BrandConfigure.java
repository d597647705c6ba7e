package com.cydalia.brand;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cydalia.datacenter.CityDataHelper;
import com.cydalia.datacenter.WccConfigure;

/**
 * Settings of the brand, mall and supermarket screens: the city they show, the versions of the lists
 * they keep, and which of their screens are open.
 */
public class BrandConfigure {

	/** "type" of the quality rating screens: the stars of the goods themselves. */
	public static final int StaticStar = 1;
	/** "come_from" of a screen opened from the promotion goods screen. */
	public static final int GoodsFromPromo = 5;

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static void put(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	private static void put(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * Until these screens pick one, their city is the app's selected city.
	 */
	public static String getSelectedCityId(Context context) {
		return prefs(context).getString("BrandSelectedCityId", WccConfigure.getSelectedCityId(context));
	}

	public static void setSelectedCityId(Context context, String cityId) {
		put(context, "BrandSelectedCityId", cityId);
	}

	public static String getSelectedCityName(Context context) {
		String cityId = getSelectedCityId(context);
		if (cityId.equals(WccConfigure.getSelectedCityId(context)))
			return WccConfigure.getSelectedCityName(context);
		String name = CityDataHelper.getInstance(context).getCityNameById(cityId);
		return name == null ? "" : name;
	}

	/** Type 1 is the brand city list, type 2 the mall city list; "" until one was loaded. */
	public static String getCityListVersion(Context context, int type) {
		return prefs(context).getString("BrandCityListVersion" + type, "");
	}

	public static void setCityListVersion(Context context, int type, String version) {
		put(context, "BrandCityListVersion" + type, version);
	}

	public static String getLandmarkVersion(Context context, String cityId) {
		return prefs(context).getString("BrandLandmarkVersion@" + cityId, "");
	}

	public static void setLandmarkVersion(Context context, String cityId, String version) {
		put(context, "BrandLandmarkVersion@" + cityId, version);
	}

	public static String getBrandCateVersion(Context context, String cityId) {
		return prefs(context).getString("BrandCateVersion@" + cityId, "");
	}

	public static void setNearbyNum(Context context, String cityId, String num) {
		put(context, "BrandNearbyNum@" + cityId, num);
	}

	public static boolean hasGoodsActivity(Context context) {
		return prefs(context).getBoolean("HasBrandGoodsActivity", false);
	}

	public static void setGoodsActivity(Context context, boolean open) {
		put(context, "HasBrandGoodsActivity", open);
	}

	public static boolean hasBrandActivity(Context context) {
		return prefs(context).getBoolean("HasBrandActivity", false);
	}

	public static void setBrandActivity(Context context, boolean open) {
		put(context, "HasBrandActivity", open);
	}

	public static boolean hasMartMainActivity(Context context) {
		return prefs(context).getBoolean("HasMartMainActivity", false);
	}

	public static void setMartMainActivity(Context context, boolean open) {
		put(context, "HasMartMainActivity", open);
	}
}
