package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * A page of the user's growth values (request 434): months with what was earned and deducted and
 * their records, as the points' history holds them; the user's growth value is kept in
 * GrowthValueStore.
 */
public class GrowValueResult extends UserScoreHist {

	public String getResultCode() {
		return getErrorType();
	}

	public int getItemCount() {
		return getSize();
	}

	public int getGroupCount() {
		return getSize();
	}

	/** Null when the answer can't be read. */
	public static GrowValueResult parse(Context context, String json, int type) {
		GrowValueResult result = new GrowValueResult();
		result.setCurType(type);
		if (!parser(context, json, result)) {
			return null;
		}
		JSONObject infos = JSONObject.parseObject(json);
		if (infos.has("growth")) {
			GrowthValueStore.setGrowthValue(context, infos.optString("growth"));
		}
		return result;
	}
}
