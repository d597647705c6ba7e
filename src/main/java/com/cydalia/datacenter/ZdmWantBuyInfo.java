/*
 * Carries the error code and a list of WantBuyItem entries from a JSON response. The static parser
 * fills an instance the caller passes in, skipping null array entries and mapping "1" and "2" flag
 * strings to booleans. release empties and detaches the list.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ZdmWantBuyInfo {
	
	private String errorType;
	private List<WantBuyItem> itemList;

	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	public List<WantBuyItem> getItemList() {
		return itemList;
	}

	public void setItemList(List<WantBuyItem> itemList) {
		this.itemList = itemList;
	}
	
	/**
	 * After release, getItemList returns null until setItemList or a successful parse attaches a
	 * new list.
	 */
	public void release() {
		
		if(itemList != null) {
			itemList.clear();
			itemList = null;
		}
	}

	public static boolean parser(Context context, String result, ZdmWantBuyInfo wantBuyInfo) {
		// An empty string passes this check and reaches parseObject, where any exception makes the
		// method return false.
		if(result == null || wantBuyInfo == null) {
			return false;
		}
		
		try {

			JSONObject infos = JSONObject.parseObject(result);
			// The error code is stored before items are read, on every parse that gets this far.
			wantBuyInfo.setErrorType(infos.optString("errno"));

			if(infos.has("items")) {
				
				JSONArray array = infos.optJSONArray("items");
				// When items is missing, not an array or empty, the method still returns true
				// below but leaves itemList unchanged.
				if (array != null) {
					
					List<WantBuyItem> zdmList = new ArrayList<WantBuyItem>();

					int size = array.size();
					if(size > 0) {
						for(int i =0; i<size; ++i) {
							
							JSONObject itemObj = array.optJSONObject(i);
							// A null entry is skipped, so the list may hold fewer items than the
							// array.
							if(itemObj != null) {
								
								WantBuyItem zdm = new WantBuyItem();
								if(itemObj.has("zwid")) {
									zdm.setZwid(itemObj.optString("zwid"));
								}
								if(itemObj.has("content")) {
									zdm.setContent(itemObj.optString("content"));
								}
								if(itemObj.has("zcid")) {
									zdm.setZcid(itemObj.optString("zcid"));
								}
								if(itemObj.has("isrecommended")) {
									// "1" sets recommended to true and "2" sets it to false. Any
									// other value leaves the item's default untouched.
									if("1".equals(itemObj.optString("isrecommended"))) {
										zdm.setRecommend(true);
									}else if("2".equals(itemObj.optString("isrecommended"))) {
										zdm.setRecommend(false);
									}
								}
								if(itemObj.has("newRecommend")) {
									// The red-point flag uses the same mapping: "1" is true, "2"
									// is false, and anything else is ignored.
									if("1".equals(itemObj.optString("newRecommend"))) {
										zdm.setHasRedPoint(true);
									}else if("2".equals(itemObj.optString("newRecommend"))) {
										zdm.setHasRedPoint(false);
									}
								}
								if(itemObj.has("createtime")) {
									zdm.setCreateTime(itemObj.optString("createtime"));
								}
								zdmList.add(zdm);
								
							}
						}
						// The list is attached only when the array was non-empty, even if every
						// entry was null and the list is empty.
						wantBuyInfo.setItemList(zdmList);
						return true;
					}
				}
			}

		}catch(Exception e){
			return false;
		}

		return true;
	}
	
}
