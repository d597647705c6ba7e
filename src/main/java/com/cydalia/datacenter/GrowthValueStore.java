package com.cydalia.datacenter;

import android.content.Context;

/** The signed-in user's growth value, as the server last gave it (empty before). */
public class GrowthValueStore {

	public static String getGrowthValue(Context context) {
		return context.getSharedPreferences("GrowthValueStore", Context.MODE_PRIVATE)
				.getString("growth" + WccConfigure.getUserId(context), "");
	}

	public static void setGrowthValue(Context context, String value) {
		context.getSharedPreferences("GrowthValueStore", Context.MODE_PRIVATE).edit()
				.putString("growth" + WccConfigure.getUserId(context), value).commit();
	}
}
