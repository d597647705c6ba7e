/*
 * Holds one where-to-buy response: an error code, a name, a title and a list of stores. parser
 * fills an instance the caller supplies from JSON text and reports success as a boolean, and
 * release frees the store list afterwards.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WhereBuyInfo {

	private static final String TAG = "WhereBuyInfo";

	private String errno;
	private String name;
	private String title;
	private List<StoreInfo> stores;

	public String getErrorType() {
		return errno;
	}

	public void setErrorType(String errorType) {
		this.errno = errorType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<StoreInfo> getStores() {
		return stores;
	}

	public void setStores(List<StoreInfo> stores) {
		this.stores = stores;
	}

	/**
	 * Calls Release on each store and then drops the list, so getStores returns null afterwards.
	 */
	public void release() {
		if (stores != null) {
			for (StoreInfo storeInfo : stores) {
				storeInfo.Release();
			}
			stores.clear();
			stores = null;
		}
	}

	public static boolean parser(Context context, String json, WhereBuyInfo sheet) {
		// Null input returns false and leaves the sheet untouched.
		if (null == json || null == sheet) return false;

		try {
			JSONObject infos = JSONObject.parseObject(json);
			// Set on every parse, even when the key is absent; name, title and stores keep their
			// old values when their keys are missing.
			sheet.setErrorType(infos.optString("errno"));

			if (infos.has("name")) sheet.setName(infos.optString("name"));

			if (infos.has("title")) sheet.setTitle(infos.optString("title"));

			if (infos.has("stores")) {
				JSONArray array = infos.optJSONArray("stores");
				// The store list is replaced only when "stores" holds an array; elements that are
				// not objects are skipped.
				if (array != null) {
					StoreInfo storeInfo = null;
					JSONObject object = null;
					List<StoreInfo> stores = new ArrayList<StoreInfo>();
					int num = array.size();
					for (int i = 0; i < num; i++) {
						object = array.optJSONObject(i);
						// Each store field is set only when its key is present, so a missing key
						// leaves that field unset on the new StoreInfo.
						if (object != null) {
							storeInfo = new StoreInfo();
							if (object.has("name")) storeInfo.setName(object.optString("name"));
							if (object.has("bname")) storeInfo.setBrandName(object.optString("bname"));
							if (object.has("stid")) storeInfo.setId(object.optString("stid"));
							if (object.has("address")) storeInfo.setAddress(object.optString("address"));
							if (object.has("lat")) storeInfo.setLat(object.optString("lat"));
							if (object.has("lng")) storeInfo.setLng(object.optString("lng"));
							if (object.has("distance")) storeInfo.setStoreDistance(object.optString("distance"));
							if (object.has("remark")) storeInfo.setRemark(object.optString("remark"));
							if (object.has("tip")) storeInfo.setTip(object.optString("tip"));
						
							stores.add(storeInfo);
						}
					}
					sheet.setStores(stores);
				}
			}
		} catch (Exception e) {
			// Fields already set before the exception stay on the sheet, but the caller is told
			// the parse failed.
			return false;
		}
		return true;
	}

}
