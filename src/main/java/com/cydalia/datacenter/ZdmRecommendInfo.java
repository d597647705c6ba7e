/*
 * Carries the error code and item list of a recommendation response. The static parser fills an
 * instance the caller passes in, building ZdmItemInfo entries the same way as the list-page
 * parser. Unlike that parser, it skips null entries and stores pubdate unsplit.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.WccConstant;

import java.util.ArrayList;
import java.util.List;

public class ZdmRecommendInfo {
	
	private String errorType;
	private List<ZdmItemInfo> itemList;

	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	public List<ZdmItemInfo> getItemList() {
		return itemList;
	}

	public void setItemList(List<ZdmItemInfo> itemList) {
		this.itemList = itemList;
	}

	public static boolean parser(Context context, String result, ZdmRecommendInfo recommendInfo) {
		// An empty string is not rejected here, so it reaches parseObject. Any exception from
		// there on makes the method return false.
		if(result == null || recommendInfo == null) {
			return false;
		}
		
		try {

			JSONObject infos = JSONObject.parseObject(result);
			// The error code is stored on every successful parse, before items are examined.
			recommendInfo.setErrorType(infos.optString("errno"));

			if(infos.has("items")) {
				
				JSONArray array = infos.optJSONArray("items");
				// When items is missing, not an array or empty, execution falls through to the
				// final return true without calling setItemList, so any earlier item list is kept.
				if (array != null) {
					
					List<ZdmItemInfo> zdmList = new ArrayList<ZdmItemInfo>();

					int size = array.size();
					if(size > 0) {
						for(int i =0; i<size; ++i) {
							
							JSONObject itemObj = array.optJSONObject(i);

							// Null entries are skipped, so the list can be shorter than the JSON
							// array.
							if(itemObj != null) {
								
								ZdmItemInfo zdm = new ZdmItemInfo();

								if(itemObj.has("zcid")) {
									zdm.setZcid(itemObj.optString("zcid"));
								}
								if(itemObj.has("url")) {
									// The URL is WCC_URL, a slash, the relative url and the client
									// parameters; shareurl gets the prefix only.
									zdm.setUrl(WccConstant.WCC_URL + "/" + itemObj.optString("url") +RemoteServer.getUrlParams(context));
								}
								if(itemObj.has("shareurl")) {
									zdm.setShareUrl(WccConstant.WCC_URL + "/" + itemObj.optString("shareurl"));
								}
								if(itemObj.has("title")) {
									zdm.setTitle(itemObj.optString("title"));
								}
								if(itemObj.has("subtitle")) {
									zdm.setSubTitle(itemObj.optString("subtitle"));
								}
								if(itemObj.has("source")) {
									zdm.setSource(itemObj.optString("source"));
								}

								if(itemObj.has("pubdate")) {
									// The whole pubdate string is kept, with no date and time
									// split.
									zdm.setPubDate(itemObj.optString("pubdate"));
								}

								if(itemObj.has("icon")) {
									String imagePath = itemObj.optString("icon");
									zdm.setImageUrl(imagePath,1,true);
								}
								zdmList.add(zdm);
								
							}
						}
						// The list is attached only when the array had at least one element, even
						// if every element was skipped as null.
						recommendInfo.setItemList(zdmList);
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
