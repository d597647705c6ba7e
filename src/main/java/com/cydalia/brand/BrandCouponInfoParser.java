/*
 * Copies the fields of one coupon JSON object into an existing BrandCouponInfo. Only keys present
 * in the object are written, so fields for absent keys keep whatever the caller already set.
 */
package com.cydalia.brand;

import android.content.Context;

import com.cydalia.json.JSONException;
import com.cydalia.json.JSONObject;

public class BrandCouponInfoParser {
	
	static final String TAG = "CouponInfoParser";
	
	public static boolean parser(Context context, String src, BrandCouponInfo cpInfo) {
		// Rejects null or empty text and a null target before parsing, leaving the target
		// untouched.
		if (src == null || "".equals(src) || cpInfo == null) return false;
		boolean isSuc = false;
		try {
			JSONObject obj = new JSONObject(src);
			if (obj.has("name")) {
				cpInfo.setName(obj.getString("name"));
			}
			if (obj.has("content")) {
				cpInfo.setDescription(obj.getString("content"));
			}
			if (obj.has("time")) {
				cpInfo.setDuration(obj.getString("time"));
			}
			if (obj.has("starttime")) {
				cpInfo.setStartTime(obj.getString("starttime"));
			}
			if (obj.has("endtime")) {
				cpInfo.setEndTime(obj.getString("endtime"));
			}
			// "start" and "end" are read after "starttime" and "endtime", so when both spellings
			// are present the short keys win.
			if (obj.has("start")) {
				cpInfo.setStartTime(obj.getString("start"));
			}
			if (obj.has("end")) {
				cpInfo.setEndTime(obj.getString("end"));
			}
			if (obj.has("title")) {
				cpInfo.setTitle(obj.getString("title"));
			}
			if (obj.has("code")) {
				cpInfo.setCode(obj.getString("code"));
			}
			if (obj.has("showurl")) {
				cpInfo.setCodeUrl(obj.getString("showurl"));
			}
			if (obj.has("id")) {
				cpInfo.setID(obj.getString("id"));
			}
			if (obj.has("stores")) {
				cpInfo.setSuppliers(obj.getString("stores"));
			}
			if (obj.has("num")) {
				cpInfo.setNum(obj.getInt("num"));
			}
			// Reached only if every present key was read; a JSONException partway through returns
			// false but leaves the fields already set on cpInfo.
			isSuc = true;
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuc;
	}
}
