/*
 * Converts between the ranking JSON and a RanksInfo, using fastjson and the key names declared
 * below. parser first pulls an optional "advs" array into the advertisement manager as a ScanRank
 * sheet, then builds one CommodityInfo per ranked entry. makeJson writes the count and the entries
 * back out under the same keys.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RanksInfoParser  {
	
	final static String        KeyRankName              ="name";
	final static String        KeyRanksNum              ="nums";
	final static String        KeyRanksArray            ="commodity";
	final static String        KeyRankPkid              ="pkid";
	final static String        KeyRankScanCount         ="num";
	final static String        KeyRankLowerPrice       = "lprice";
	final static String        KeyRankHigherPrice      ="hprice";
	final static String        KeyRanknImageUrl        ="img";

	
	public static boolean parser(Context context,String json,RanksInfo ranks) 
	{
		boolean bok = true;
		if(json==null||"".equals(json) ||ranks==null)
			return false;
		
		int i=0;
		JSONObject item_jobj;
		JSONArray ranks_array =null;
		try {
			JSONObject jsonobj =     new JSONObject(json);

			try 
			{
				// Advertisements sit in their own try, so a missing or bad "advs" array is ignored
				// and the ranks are still parsed.
				JSONArray adlist = jsonobj.getJSONArray("advs");
				
				MediaSheetInfo sheet = new MediaSheetInfo();  sheet.setType(AdvertisementManager.AdvType.ScanRank);
				if(AdvertisementInfoParser.parserArray(context, adlist,sheet))
				{
					AdvertisementManager.getInstance(context).addAdvertises(sheet);
				}
				

			} catch (Exception e) 
			{ 
			}
			
			
			List<CommodityInfo> Objects = new ArrayList<CommodityInfo>();
			// The empty list is installed first, so after a failure mid-loop ranks keeps the
			// entries parsed so far while false is returned.
			ranks.setRanks(Objects);
			int len = jsonobj.getInt(KeyRanksNum);
			ranks_array  =  jsonobj.getJSONArray(KeyRanksArray);
			// The loop runs to the "nums" value, not the array length. A count above the array
			// size makes the element lookup throw and the whole parse return false.
			for(i=0;i<len;i++)
			{
				CommodityInfo info = new CommodityInfo();
				item_jobj = ranks_array.getJSONObject(i);
				info.setName(item_jobj.getString(KeyRankName));
				// pkid is optional; a missing one leaves the field unset.
				try {
					info.setPkid(item_jobj.getString(KeyRankPkid));
				} catch (Exception e) {
				}
				// img may be an object handled by ImageUrlParser or a plain string; when the
				// object form fails, the string form is used.
				try {
					ArrayList<String> urls = new ArrayList<String>();					
					ImageUrlParser.parser(item_jobj.getJSONObject(KeyRanknImageUrl),urls);
					info.setImageUrl(urls, true);
				} catch (Exception e) {
					info.setImageUrl(item_jobj.getString(KeyRanknImageUrl), true);
				}
				info.setIntLowerPrice(item_jobj.getString(KeyRankLowerPrice));
				info.setIntHigherPrice(item_jobj.getString(KeyRankHigherPrice));
				info.setScanCount(item_jobj.getString(KeyRankScanCount));
				Objects.add(info);	
			}

		} catch (Exception e) 
		{
			bok = false;
		}
		return bok ;
	}
	
	

	public static String makeJson(RanksInfo ranks) 
	{                       
		// Returns null for null input or when building the JSON throws.
		String data = null;		
		if(ranks ==null) return data;

		try
		{
			JSONObject jsonobj =     new JSONObject();
			int len = ranks.getSize();
			jsonobj.put(KeyRanksNum, len);	                                            //个数
			JSONArray ja = new JSONArray();

			for(int i=0;i<len;i++)
			{
				JSONObject item_jobj = new JSONObject();
				CommodityInfo info = ranks.getItem(i);
				item_jobj.put(KeyRankName, info.getName());   	
				item_jobj.put(KeyRankPkid, info.getPkid());
				item_jobj.put(KeyRanknImageUrl, info.getImageUrl());
				item_jobj.put(KeyRankLowerPrice, info.getLowerPrice());
				item_jobj.put(KeyRankHigherPrice, info.getHigherPrice());
				item_jobj.put(KeyRankLowerPrice, info.getIntLowerPrice());
				item_jobj.put(KeyRankHigherPrice, info.getIntHigherPrice());
				item_jobj.put(KeyRankScanCount, info.getScanCount());
				ja.put(item_jobj);
			}
			jsonobj.put(KeyRanksArray, ja);
			data =  jsonobj.toString();
		}		
		catch (Exception e) 
		{
		}

		return data;
	}
	
	

	
	
}
