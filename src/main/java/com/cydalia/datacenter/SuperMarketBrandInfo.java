/*
 * Holds a parsed supermarket response: an error code, a flat store list, and a brand list whose
 * brands carry their own stores. parser fills an instance that the caller creates. For each
 * top-level store with an update time, it reads and writes that store's timestamp and click status
 * in DataBaseHelper to decide its red dot. release frees each item's image through
 * ImageAble.Release and drops both lists, so both getters return null afterwards.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.brand.BrandInfo;

import java.util.ArrayList;
import java.util.List;

public class SuperMarketBrandInfo {
	private static final String TAG = "SuperMarketBrandInfo";
	private String errorType;
	private List<BrandInfo> brandList;
	private List<StoreInfo> storeList;
	public String getErrorType() {
		return errorType;
	}
	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	public List<BrandInfo> getBrandList() {
		return brandList;
	}
	public void setBrandList(List<BrandInfo> brandList) {
		this.brandList = brandList;
	}
	public List<StoreInfo> getStoreList() {
		return storeList;
	}
	public void setStoreList(List<StoreInfo> storeList) {
		this.storeList = storeList;
	}
	
	/**
	 * Brand and store items are walked as ImageAble, so each list element must be one.
	 */
	public void release() {
		if (brandList != null) {
			for (ImageAble imgAble : brandList)
				imgAble.Release();
			brandList.clear();
			brandList = null;
		}
		if (storeList != null) {
			for (ImageAble imgAble : storeList)
				imgAble.Release();
			storeList.clear();
			storeList = null;
		}
	}
	/**
	 * Returns true when the JSON parses, even if no known key is present. Any exception, such as a
	 * non-numeric storecount, returns false, but lists set before the failure stay on tmpinfo.
	 */
	public static boolean parser(Context context, String Json, SuperMarketBrandInfo tmpinfo) {
		boolean result = false;
		if (Json == null || tmpinfo == null) {
			return false;
		}
		try {
			JSONObject infos = JSONObject.parseObject(Json);
			tmpinfo.setErrorType(infos.optString("errno"));
			if (infos.has("usuastores")) {
				JSONArray array = infos.optJSONArray("usuastores");
				if (array != null) {
					int size = array.size();
					// An empty usuastores array leaves the store list unset rather than empty.
					if (size > 0) {
						List<StoreInfo> storeList = new ArrayList<StoreInfo>();
						for (int i = 0; i < size; i++) {
							JSONObject arrayItem = array.optJSONObject(i);
							StoreInfo info = new StoreInfo();
							if (arrayItem.has("stid")) {
								info.setId(arrayItem.optString("stid"));
							}
							// This relies on stid having been read above, because the database
							// lookups use info.getId(). Trace: stored time T, incoming T and
							// status 0 give a dot and set the status to -1, so the next T shows
							// none. Incoming U instead gives a dot, stores U and resets the status
							// to 0.
							if (arrayItem.has("updatetime")) {
								// show the red dot for a changed store, or an unchanged one not yet clicked
								String updatetime = DataBaseHelper.getInstance(context).getStoreTimeStampByStid(info.getId());
								if (updatetime.equals(arrayItem.optString("updatetime"))) {
									if (DataBaseHelper.getInstance(context).getStoreStatusByStid(info.getId()) == 0) {
										info.setShowRedDot(true);
									}
									DataBaseHelper.getInstance(context).updateClickStatus(info.getId(), -1);
								} else {
									info.setShowRedDot(true);
									DataBaseHelper.getInstance(context).updateStoreTimeStamp(info.getId(), arrayItem.optString("updatetime"));
									DataBaseHelper.getInstance(context).updateClickStatus(info.getId(), 0);
								}
								info.setUpdateTime(arrayItem.optString("updatetime"));
							}
							if (arrayItem.has("logo")) {
								info.setImageUrl(arrayItem.optString("logo"), true);
							}
							if (arrayItem.has("bname")) {
								info.setBrandName(arrayItem.optString("bname"));
							}
							if (arrayItem.has("store_name")) {
								info.setName(arrayItem.optString("store_name"));
							}
							storeList.add(info);
						}
						tmpinfo.setStoreList(storeList);
					}
				}
			}
			if (infos.has("brands")) {
				JSONArray array = infos.optJSONArray("brands");
				if (array != null) {
					List<BrandInfo> brandInfoList = new ArrayList<BrandInfo>();
					int size = array.size();
					for (int i = 0; i < size; i++) {
						JSONObject item = array.optJSONObject(i);
						// Null entries in brands are skipped.
						if (item != null) {
							BrandInfo brandInfo = new BrandInfo();
							// A brand with storecount 0 or less, for example "0", is dropped; a
							// brand without storecount is kept.
							if (item.has("storecount")) {
								int storeCount = Integer.parseInt(item.optString("storecount"));
								if (storeCount > 0) {
									brandInfo = new BrandInfo();
									brandInfo.setStoreCount(item.optString("storecount"));
								} else {
									continue;
								}
							}
							if (item.has("brid")) {
								brandInfo.setId(item.optString("brid"));
							}
							if (item.has("bname")) {
								brandInfo.setName(item.optString("bname"));
							}
							if (item.has("logo")) {
								brandInfo.setImageUrl(item.optString("logo"), true);
							}
							if (item.has("stores")) {
								JSONArray storeArray = item.optJSONArray("stores");
								List<StoreInfo> storeList = null;
								if (storeArray != null) {
									storeList = new ArrayList<StoreInfo>();
									int storeSize = storeArray.size();
									JSONObject storeObj = null;
									StoreInfo storeInfo = null;
									for (int j = 0; j < storeSize; j++) {
										storeObj = storeArray.optJSONObject(j);
										storeInfo = new StoreInfo();
										// Nested stores default their id to "-1" and take the
										// brand's name and logo rather than their own.
										storeInfo.setId(storeObj.optString("stid", "-1"));
										storeInfo.setName(storeObj.optString("store_name"));
										storeInfo.setBrandName(item.optString("bname"));
										storeInfo.setImageUrl(item.optString("logo"), true);
										storeList.add(storeInfo);
									}
								}
								brandInfo.setStores(storeList);
							}
							brandInfoList.add(brandInfo);
						}
					}
					tmpinfo.setBrandList(brandInfoList);
				}
			}
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

}
