/*
 * Holds the errno string and item list parsed from the luxury topics JSON. parser fills an
 * instance supplied by the caller. release calls Release on each item, then clears and drops the
 * list so the holder can be reused or discarded.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class LuxuryTopicsInfo {

	private static final String TAG = LuxuryTopicsInfo.class.getSimpleName();
	
	private String mErrorType;

	private List<LuxuryItemInfo> mLuxuryList;
	
	public String getErrorType() {
		return mErrorType;
	}

	public void setErrorType(String errorType) {
		this.mErrorType = errorType;
	}
	
	public List<LuxuryItemInfo> getLuxuryList() {
		return mLuxuryList;
	}

	public void setLuxuryList(List<LuxuryItemInfo> luxuryList) {
		this.mLuxuryList = luxuryList;
	}

	public void release() {
		if (mLuxuryList != null) {
			for (LuxuryItemInfo info : mLuxuryList) {
				info.Release();
			}
			mLuxuryList.clear();
			mLuxuryList = null;
		}
	}
	
	/**
	 * Returns false on null input or on any parsing exception. It returns true when "items" is
	 * absent, leaving the previous list in place. errno is set before items, so it survives a
	 * later failure.
	 */
	public static boolean parser(Context context, String json, LuxuryTopicsInfo sheet) {
		if (json == null || sheet == null) {
			return false;
		}
		try {
			JSONObject infos = JSONObject.parseObject(json);
			sheet.setErrorType(infos.optString("errno"));
			if (infos.has("items")) {
				JSONArray luxuryListArray = infos.optJSONArray("items");
				if (luxuryListArray != null) {
					List<LuxuryItemInfo> mLuxuryList = new ArrayList<LuxuryItemInfo>();
					int size = luxuryListArray.size();
					for (int i = 0; i < size; i++) {
						JSONObject object3 = luxuryListArray.optJSONObject(i);
						// Entries that are not objects are skipped, so the list can be shorter
						// than the array.
						if (object3 != null) {
							LuxuryItemInfo luxuryItem = new LuxuryItemInfo();
							if (object3.has("tpid")) {
								luxuryItem.setTpId(object3.optString("tpid"));
							}
							if (object3.has("tpname")) {
								luxuryItem.setTpName(object3.optString("tpname"));
							}
							if (object3.has("version")) {
								luxuryItem.setVersion(object3.optString("version"));
							}
							if (object3.has("desc")) {
								luxuryItem.setDesc(object3.optString("desc"));
							}
							if (object3.has("tpurl")) {
								luxuryItem.setDownloadUrl(object3.optString("tpurl"));
							}
							if (object3.has("styleurl")) {
								luxuryItem.setStyleUrl(object3.optString("styleurl"));
							}
							if (object3.has("img")) {
								luxuryItem.setImageUrl(object3.optString("img"), true);
							}
							if (object3.has("size")) {
								// A numeric size such as "2048" is formatted by RenameByteSize.
								// When parseInt yields the -1 default, the raw text such as "2 MB"
								// is kept instead.
								int size3 = DataConverter.parseInt(object3.optString("size"), -1);
								if (size3 != -1) {
									luxuryItem.setSize(DataConverter.RenameByteSize(size3));
								} else {
									luxuryItem.setSize(object3.optString("size"));
								}
							}
							mLuxuryList.add(luxuryItem);
						}
					}
					// The list is attached only after the whole loop, so an exception mid-loop
					// leaves the sheet's earlier list untouched.
					sheet.setLuxuryList(mLuxuryList);
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
}
