/*
 * Parses a JSON object into an AgriMarketsSheet: "area" becomes the sheet name and each string in
 * the market array becomes one market. It returns false on null or empty input, a null sheet or
 * any JSONException.
 */
package com.cydalia.datacenter;

import com.cydalia.json.JSONArray;
import com.cydalia.json.JSONException;
import com.cydalia.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AgriMarketInfoParser {
	
	final static String TAG = "AgriMarketInfoParser";
	
	final static String KeyProductsArray = "item";	
	final static String KeyMarketsArray = "results";
	final static String KeyMarketsArray2 = "stores";
	final static String KeyName = "area";
	final static String KeyMarketName = "marketname";
	final static String KeyMarketID = "marketid";	
	
	public static boolean parser(String str, AgriMarketsSheet sheet){
		if(str == null || "".equals(str) || sheet == null)
			return false;
		
		try {
			JSONObject jsonRoot = new JSONObject(str);
			String name = jsonRoot.getString(KeyName);
			sheet.setName(name);
			JSONArray jsonMrkets = null;
			try {
				
				jsonMrkets = jsonRoot.getJSONArray(KeyMarketsArray);
			} catch (Exception e) {
				
				// Reached only when the "results" lookup throws; if "stores" is missing too, the
				// outer catch returns false with the name already set.
				jsonMrkets = jsonRoot.getJSONArray(KeyMarketsArray2);
			}			
			int size = jsonMrkets.length();
			// An empty array leaves the sheet's markets unchanged yet still returns true.
			if(size > 0){	
				List<String> list = new ArrayList<String>();
				for(int i = 0; i < size; i++){
					String storeName = jsonMrkets.getString(i);
					list.add(storeName);
				}
				sheet.setMarkets(list);
			}
			
			return true;
		} catch (JSONException e) {			
			e.printStackTrace();
		}
				
		return false;
	}	

}
