/*
 * Fills a VendorInfo from a JSON response string. The errno field is read first and decides the
 * branch: "99" takes only url and type, while any other value reads optional keys one by one.
 * Store details go to StoreInfoParser, and the coupons and commend arrays go to CouponInfoParser.
 * The method returns false for null or empty input, or for any exception the inner catches do not
 * absorb.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.cydalia.json.JSONObject;

import java.util.ArrayList;

public class VendorInfoParser {

	static final String TAG = "VendorInfoParser";
	static final String KeyVsid = "vsid";
	static final String KeyFavorited = "fav";

	static final String KeyCouponsObject = "coupons";
	static final String KeyCouponsArray = "item";
	static final String KeyCommendsObject = "commend";
	static final String KeyCommendsArray = "item";
	static final String KeyErrorType = "errno";

	public static boolean parser(Context context, String str, VendorInfo vendorinfo) {
		if (str == null || "".equals(str) || vendorinfo == null) {
			return false;
		}

		try {
			JSONObject obj = new JSONObject(str);

			// errno is required: if it is missing, the exception reaches the outer catch and the
			// result is false, though fields set before the failure stay set.
			String err_value = obj.getString(KeyErrorType);
			vendorinfo.setErrorType(err_value);

			// In this branch url and type are both required, and a missing one makes the result
			// false.
			if ("99".equals(err_value)) {
				vendorinfo.setWebSite(obj.getString("url"));
				vendorinfo.setVsid(obj.getString("type"));
			} else {
				// Each optional key has its own try, so a missing key leaves that field unset
				// without stopping the remaining steps.
				try {
					vendorinfo.setVsid(obj.getString(KeyVsid));
				} catch (com.cydalia.json.JSONException e) {
				}

				try {
					vendorinfo.setFollowed(obj.getString(KeyFavorited));
				} catch (com.cydalia.json.JSONException e) {
				}

				StoreInfo storeinfo = new StoreInfo();
				// The whole object is passed back as text, and storeinfo is attached only when
				// that parser reports success.
				if (StoreInfoParser.parser(obj.toString(), storeinfo)) {
					vendorinfo.setStoreinfo(storeinfo);
				}

				try {
					CouponInfo couponinfo = new CouponInfo();
					ArrayList<CouponItemInfo> items = new ArrayList<CouponItemInfo>();
					// If coupons or its item array is missing, the catch skips setCouponinfo and
					// the vendor keeps no coupon info.
					String s = obj.getJSONObject(KeyCouponsObject).getJSONArray(KeyCouponsArray).toString();
					CouponInfoParser.parser(context, s, items, 4, true);
					couponinfo.setCoupons(items);
					vendorinfo.setCouponinfo(couponinfo);
				} catch (com.cydalia.json.JSONException e) {
				}

				try {
					VendorCommendInfo commendinfo = new VendorCommendInfo();
					ArrayList<CouponItemInfo> items = new ArrayList<CouponItemInfo>();
					String s = obj.getJSONObject(KeyCommendsObject).getJSONArray(KeyCommendsArray).toString();
					CouponInfoParser.parser(context, s, items, 4, true);
					commendinfo.setCommends(items);
					vendorinfo.setCommendinfo(commendinfo);
				} catch (com.cydalia.json.JSONException e) {
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
