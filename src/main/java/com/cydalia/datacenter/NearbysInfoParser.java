/*
 * Fills a NearbysInfo from one page of nearby-store JSON. It reads the paging numbers, then hands
 * each entry of the first array found to StoreInfoParser and tags any product with the container's
 * pkid.
 */
package com.cydalia.datacenter;

import com.cydalia.json.JSONArray;
import com.cydalia.json.JSONObject;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class NearbysInfoParser {
	
	public static boolean parser(String result, NearbysInfo nearbysInfo) {
		if (result == null || "".equals(result) || nearbysInfo == null) {
			return false;
		}
		
		try {
			JSONObject rootJson = new JSONObject(result);
			List<StoreInfo> storesInfo = new ArrayList<StoreInfo>();
			// The new list is attached before it is filled, so entries parsed before an exception
			// stay visible to the caller.
			nearbysInfo.setObjects(storesInfo);
			
			JSONArray nibJsons = null;
			// The keys are tried in this order, and only the first one present is used.
			if(rootJson.has("nearby_prices")){
				nibJsons= rootJson.getJSONArray("nearby_prices");
			}
			else if(rootJson.has("results")){
				nibJsons = rootJson.getJSONArray("results");
			}
			else if(rootJson.has("items")){
				nibJsons = rootJson.getJSONArray("items");
			}
			else if(rootJson.has("stores")){
				nibJsons = rootJson.getJSONArray("stores");
			}
			
			if(rootJson.has("pages")){
				nearbysInfo.setRemoteTotalPageNum(DataConverter.parseInt(rootJson.getString("pages")));
			}
			if(rootJson.has("page")){
				nearbysInfo.setCurRemotePage(DataConverter.parseInt(rootJson.getString("page")));
			}
			// Reaching the last page marks that no more data remain. This method never sets the
			// flag back to false.
			if(nearbysInfo.getCurRemotePage() == nearbysInfo.getRemoteTotalPageNum()){
				nearbysInfo.setNoMoreDatas(true);
			}

			if(null != nibJsons) {
				int size = nibJsons.length();
				for (int i = 0; i < size; i++) {
					StoreInfo storeInfo = new StoreInfo();
					JSONObject store = nibJsons.getJSONObject(i);
					StoreInfoParser.parser(store.toString(), storeInfo);
					if(null!=storeInfo.getProduct()){
						storeInfo.getProduct().setPearlId2(nearbysInfo.getPkid());
					}
					storesInfo.add(storeInfo);
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// Reached when none of the four array keys exists, so false comes back even though the
		// paging values were updated.
		return false;
	}
	
	
	
}
