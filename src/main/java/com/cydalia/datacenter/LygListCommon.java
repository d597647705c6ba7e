/*
 * Holds the latest or hot purchase list: errno, a bingo flag and the items. parser reads the
 * server time first and passes it to LygItem.parser for every entry. release calls Release on each
 * item and then drops the list.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 云购物-最新、热门云购列表
 * 
 */
public class LygListCommon {

	private String errorType; 
	
	private boolean isBingo;
	
	private List<LygItem> itemList;
	
	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}
	
	public boolean isBingo() {
		return isBingo;
	}

	public void setBingo(boolean isBingo) {
		this.isBingo = isBingo;
	}

	public List<LygItem> getItemList() {
		return itemList;
	}

	public void setItemList(List<LygItem> itemList) {
		this.itemList = itemList;
	}

	public void release() {
		if (itemList != null) {
			for (LygItem lygItem : itemList) {
				lygItem.Release();
			}
			itemList.clear();
			itemList = null;
		}
	}
	
	/**
	 * Returns false on null input or any exception; the list is attached only after the loop
	 * completes.
	 */
	public static boolean parser(Context context, String json, LygListCommon listInfo) {
		if (json == null || listInfo == null) {
			return false;
		}
		try {
			JSONObject infos = JSONObject.parseObject(json);
			listInfo.setErrorType(infos.optString("errno"));
			// bingo changes only for "1" or "0"; any other value keeps the previous flag.
			if (infos.has("bingo")) {
				if ("1".equals(infos.optString("bingo"))) {
					listInfo.setBingo(true);
				} else if ("0".equals(infos.optString("bingo"))) {
					listInfo.setBingo(false);
				}
			}
			// Stays null when "time" is absent, and is then passed as null to each item parse.
			String curTime = null;
			if (infos.has("time")) {
				curTime = infos.optString("time");
			}
			if (infos.has("items")) {
				JSONArray array = infos.optJSONArray("items");
				if (array != null) {
					List<LygItem> list = new ArrayList<LygItem>();
					int size = array.size();
					for (int i = 0; i < size; i++) {
						JSONObject obj = array.optJSONObject(i);
						if (obj != null) {
							LygItem info = new LygItem();
							// Entries that are not objects or that LygItem.parser rejects are
							// dropped.
							if (LygItem.parser(obj, info, curTime)) {
								list.add(info);
							}
						}
					}
					listInfo.setItemList(list);
				}
			}
		} catch (Exception ex) {
			return false;
		}
		return true;
	}
	
}
