/*
 * Converts between a JSON price-trend response and a TrendsInfo that holds one TrendItemInfo per
 * trend. parser first reads an optional "advs" array into a Compare_Curve ad sheet for
 * AdvertisementManager. It then reads result.trends, turning each entry's "prices" array into
 * parallel price and month arrays. makeJson goes the other way: it writes the item count under
 * "num" and each item's name and prices, but not barcodes. Both methods catch exceptions and
 * report failure through their return value.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TrendsInfoParser {

	static final String KeyTrendsArray = "trends";
	static final String KeyTrendsNum = "num";
	
	static final String KeyTrendName = "name";
	static final String KeyTrendBarcode = "barcode";
	static final String KeyTrendDataArray = "prices";
	static final String KeyTrendDataPrice = "Price";
	static final String KeyTrendDataMonth = "Month";
	
	
	
	public static boolean parser(Context context, String content,TrendsInfo tinfo){
		
		boolean bret = false;
		if(content ==null||"".equals(content)||tinfo ==null){
			return bret;
		}
		try{
			JSONObject json = new JSONObject(content);
			
			// Ads are parsed in their own try, so a missing or malformed "advs" array is ignored
			// and trend parsing still runs. The sheet is registered only when parserArray reports
			// success.
			try{
				JSONArray jarray = json.getJSONArray("advs");
				MediaSheetInfo sheet = new MediaSheetInfo();
				sheet.setType(AdvertisementManager.AdvType.Compare_Curve);
				
				if(AdvertisementInfoParser.parserArray(context, jarray, sheet)){
					AdvertisementManager.getInstance(context).addAdvertises(sheet);
				}
			}catch (Exception e) {
				
			}
			JSONObject result = json.getJSONObject("result");
			
			// The empty list is attached to tinfo before it is filled. If a later entry fails,
			// tinfo keeps the entries parsed so far while the method returns false.
			List<TrendItemInfo> trends = new ArrayList<TrendItemInfo>();
			tinfo.setTrends(trends);
			
			
			JSONArray trendarray = result.getJSONArray(KeyTrendsArray);
			int tnum = trendarray.length();
			
			
			for(int i  =0; i<tnum;i++){
				
				
				TrendItemInfo titem = new TrendItemInfo();
				
				JSONObject tjson = trendarray.getJSONObject(i);
				if(tjson.has(KeyTrendName))
					titem.setName(tjson.getString(KeyTrendName));
				if(tjson.has(KeyTrendBarcode))
					titem.setBarcode(tjson.getString(KeyTrendBarcode));
				// Only name and barcode are guarded by has. "prices", Price and Month are read
				// directly, so any failure there is caught below and the whole parse returns
				// false.
				JSONArray pricearray = tjson.getJSONArray(KeyTrendDataArray);
				int datalen = pricearray.length();
				int[] datas = new int[datalen];
				String[] months = new String[datalen];
				for(int j = 0; j < datalen;j++){
					JSONObject djson = pricearray.getJSONObject(j);
					datas[j] = djson.getInt(KeyTrendDataPrice);
					months[j] = djson.getString(KeyTrendDataMonth);
				}
				titem.setIntDatas(datas);
				titem.setMonths(months);
				trends.add(titem);
				
			}
			
			bret = true;
		}catch (Exception e) {
			
		}
		return bret;
		
	}
	public static String makeJson(TrendsInfo info){
		String str  = null;
		if(info ==null)
			return str;
		try{
			
			JSONObject json = new JSONObject();
			int len = info.getSize();
			json.put(KeyTrendsNum, len);
			JSONArray jarr = new JSONArray();
			for(int i=0;i<len;i++){
				JSONObject tj = new JSONObject();
				JSONArray ja = new JSONArray();
				TrendItemInfo item = info.getItem(i);
				tj.put(KeyTrendName, item.getName());
				
				int[] datas = item.getIntPrices();
				String[] titles = item.getMonths();
				int dl = datas.length;
				// Each price is paired with the month at the same index, so prices {5, 7} with
				// months {"1", "2"} become two entries. A months array shorter than the prices
				// makes the catch return null.
				for(int j = 0;j<dl;j++){
					JSONObject tmp = new JSONObject();
					tmp.put(KeyTrendDataPrice, datas[j]);
					tmp.put(KeyTrendDataMonth, titles[j]);
					ja.put(tmp);
				}
				tj.put(KeyTrendDataArray, ja);
				jarr.put(tj);
			}
			json.put(KeyTrendsArray, jarr);
			str = json.toString();
			
			
		}catch (Exception e) {
			
		}
		return str;
		
	}
}
