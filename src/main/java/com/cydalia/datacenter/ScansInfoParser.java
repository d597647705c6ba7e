/*
 * Converts between scan-history JSON and ScanSheet. parser reads a server or cached response into
 * a fresh CommodityInfo list and hands any "advs" array to the advertisement manager. makeJson
 * writes a sheet back out with the same key names, so ScanSheetAgent can cache it and parse it
 * again later.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScansInfoParser {

	//KeyJsonNames...
	static final String KeyScansNum = "num";
	static final String KeyScansArray = "results";
	static final String KeyScanName = "name";
	static final String KeyScanPkid = "pkid";
	static final String KeyScanCity = "city";
	static final String KeyScanElapseTime = "time";
	static final String KeyScanLowerPrice = "lprice";
	static final String KeyScanHigherPrice = "hprice";
	static final String KeyScanTime = "localscantime";
	static final String KeyScansTimeStamp = "timestamp";
	

	/**
	 * Returns false for null or empty text or a null sheet. A new list is attached to the sheet
	 * before reading. If an exception occurs, it is printed and false is returned, but the sheet
	 * holds the items read so far.
	 */
	public static boolean parser(Context app, String strJson, ScanSheet scanSheet){
		
		if((null == strJson) || "".equals(strJson) || (null == scanSheet))
			return false;
		
		// Captured once, so every item's elapsed time is measured from the same instant.
		Date scanDate = new Date();

		try {
			JSONObject jsonObject = JSONObject.parseObject(strJson);
			
			List<CommodityInfo> tmpScanInfoList = new ArrayList<CommodityInfo>();
			scanSheet.setObjects(tmpScanInfoList);
			// A missing timestamp falls back to "0", which matches ScanSheet's initial token.
			scanSheet.setLastRequestToken(jsonObject.optString(KeyScansTimeStamp, "0"));

			// Advertisement parsing has its own catch, so a missing or malformed "advs" entry
			// never stops the scan list.
			try{
				JSONArray advArray = jsonObject.getJSONArray("advs");
				MediaSheetInfo advsheet = new MediaSheetInfo();
				advsheet.setType(AdvertisementManager.AdvType.Compare_Look);
				boolean result = AdvertisementInfoParser.parserArray(app, advArray, advsheet);
				if(result)
					AdvertisementManager.getInstance(app).addAdvertises(advsheet);
			}catch(Exception ex){}

			
			// "results" is required: without it getJSONArray fails and the whole parse returns
			// false. Each item likewise needs "name", which is read with getString.
			JSONArray resultsArray = jsonObject.getJSONArray(KeyScansArray);

			int sheetLength = resultsArray.length();

			for( int i = 0; i < sheetLength; i++ ){
				
				CommodityInfo tmpScanInfo = new CommodityInfo();

				JSONObject jo = resultsArray.getJSONObject(i);

				tmpScanInfo.setName(jo.getString(KeyScanName));
				tmpScanInfo.setPkid(jo.optString(KeyScanPkid));
				tmpScanInfo.setScanCity(jo.optString(KeyScanCity));

				if(jo.has("time")){
					tmpScanInfo.setElapseTime(scanDate, jo.optInt(KeyScanElapseTime));
				}

				if(jo.has(KeyScanTime)){
					tmpScanInfo.setScanTime(jo.getString(KeyScanTime));
				}

				tmpScanInfo.setIntLowerPrice(jo.optString(KeyScanLowerPrice));
				tmpScanInfo.setIntHigherPrice(jo.optString(KeyScanHigherPrice));
				// A higher price not above the lower one is cleared: lprice 50 with hprice 50
				// leaves only the lower price.
				if(DataConverter.parseDouble(tmpScanInfo.getLowerPrice()) >= DataConverter.parseDouble(tmpScanInfo.getHigherPrice())){
					tmpScanInfo.setHigherPrice(null);
				}

				// An "img" object is expanded into a URL list. Otherwise the single "imgurl"
				// string is used, which is also the key makeJson writes.
				if(jo.has("img")){
					List<String> tmpAdListValue = new ArrayList<String>();
					ImageUrlParser.parser(jo.optJSONObject("img"), tmpAdListValue);
					tmpScanInfo.setImageUrl(tmpAdListValue, true);
				}else{
					tmpScanInfo.setImageUrl(jo.optString("imgurl"), true);
				}
				
				tmpScanInfoList.add(tmpScanInfo);
			}
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
/**
 * Returns null for a null sheet or on any exception. It writes no "time" or "advs". The scan date
 * goes under localscantime, so parser restores it through setScanTime.
 */
public static String makeJson(ScanSheet newScansInfo){
	if(null == newScansInfo){
		return null;
	}
	try {
		JSONObject jsonObject = new JSONObject();

		int sheetLength = newScansInfo.getSize();
		
		jsonObject.put(KeyScansNum, sheetLength);
		jsonObject.put(KeyScansTimeStamp, newScansInfo.getLastRequestToken());

		JSONArray resultsArray = new JSONArray();

		for( int i = 0; i < sheetLength; i++ ){
			
			JSONObject jo = new JSONObject();

			CommodityInfo tmpScanInfo = newScansInfo.getItem(i);

			jo.put(KeyScanName, tmpScanInfo.getName());
			jo.put(KeyScanPkid, tmpScanInfo.getPkid());
			jo.put(KeyScanCity, tmpScanInfo.getScanCity());
			jo.put("imgurl", tmpScanInfo.getImageUrl());
			jo.put(KeyScanLowerPrice, tmpScanInfo.getIntLowerPrice());
			jo.put(KeyScanHigherPrice, tmpScanInfo.getIntHigherPrice());
			jo.put(KeyScanTime, tmpScanInfo.getScanDate());

			resultsArray.put(jo);
		}
		jsonObject.put(KeyScansArray, resultsArray);
		
		return jsonObject.toString();
	} catch (Exception e) {
		return null;
	}
}
}
