/*
 * Turns server landmark JSON into stored records. parserResidentLandMarks works per username and
 * oflag. It records any error message and data version in WccConfigure and rebuilds districts and
 * communities through DataBaseHelper. It also collects store and brand lines from each community
 * and from a top-level stores array, saves them with setOrderStores, and picks a default shopping
 * store and landmark. parserBrandLandMarks does the district-and-landmark rebuild for a brand
 * keyed by tmpstring through BrandDataHelper. Both return false for empty input, a missing
 * top-level array or any exception.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.cydalia.brand.BrandConfigure;
import com.cydalia.brand.BrandDataHelper;
import com.cydalia.json.JSONArray;
import com.cydalia.json.JSONObject;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class LandMarkInfoParser {

	final static String TAG = "LandMarkInfoParser";
	
	public static boolean parserResidentLandMarks(Context context, String result,String username,int oflag)
	{
		if(result == null || "".equals(result))
			return false;
		
		try
		{
			JSONObject rootJson = new JSONObject(result);
			
			List<String> orderList = new ArrayList<String>();
			
			
			LandMarkInfo landMarksInfo = new LandMarkInfo();
			List<LandMarkItemInfo> disList = new ArrayList<LandMarkItemInfo>();
			List<LandMarkItemInfo> lmList = new ArrayList<LandMarkItemInfo>();
							
			// msg wins over message when both are present, and the stored value is errno, then @,
			// then the text.
			if(rootJson.has("msg")){
				WccConfigure.setResidentLandmarkErrorMessage(context, username, oflag, rootJson.opt("errno")+"@"+rootJson.optString("msg"));
			}else if(rootJson.has("message")){
			  WccConfigure.setResidentLandmarkErrorMessage(context, username, oflag, rootJson.opt("errno")+"@"+rootJson.optString("message"));
		    }
			// This runs after the msg/message branch, so errno 255 overwrites whatever was stored
			// there. The comparison is against the String "255".
			if("255".equals(rootJson.opt("errno"))){
				WccConfigure.setResidentLandmarkErrorMessage(context, username, oflag, 255+"@"+"服务器异常,请稍后再试");
			}
			// The error and version handling above has already run when this returns false.
			if(!rootJson.has("districts"))
				return false;
			
			
			if(rootJson.has("ver")){
				WccConfigure.setResidentLandmarkVersion(context,username,oflag,rootJson.getString("ver"));
			}
			
			JSONArray districts = rootJson.getJSONArray("districts");
			
			int n = districts.length();
			// Because clearing happens before the loop, an exception in a later district returns
			// false after earlier districts have already been written.
			if(n>0){//服务器返回的是有效数据再清理数据
				DataBaseHelper.getInstance(context).clearAllLandMarks(username, oflag);
			}

			// Remembers the first store seen anywhere in the response. It stays null when no store
			// appears, and it is still passed to setShoppingStoreInfo below.
			StoreInfo storeinfo = null;
			for(int i = 0; i < n; i++)
			{
				LandMarkItemInfo districtItem = new LandMarkItemInfo();
				JSONObject district = districts.getJSONObject(i);
				districtItem.setName(district.getString("name"));
				districtItem.setId(district.getString("dsid"));
				disList.add(districtItem);
				
				if(district.has("communities"))
				{
					JSONArray landMarks = district.getJSONArray("communities");
					int m = landMarks.length();
					
					for(int j = 0; j < m; j++)
					{
						LandMarkItemInfo landMark = new  LandMarkItemInfo();
						JSONObject blandMark = landMarks.getJSONObject(j);
						landMark.setId(blandMark.getString("heid"));
						landMark.setName(blandMark.getString("name"));
						landMark.setLat(blandMark.optString("lat"));
						landMark.setLng(blandMark.optString("lng"));
						landMark.setPinyin(blandMark.optString("pinyin"));
						lmList.add(landMark);
						
						//设置所在地
						if(blandMark.has("stores")) {
							JSONArray stores = blandMark.getJSONArray("stores");
							int k = stores.length();
							for (int p = 0; p < k; p++) {
								JSONObject store = stores.getJSONObject(p);

								// Only the first nested store creates storeinfo. At that moment
								// the current community becomes the shopping landmark, unless one
								// with an effective id is already saved.
								if(storeinfo == null){
									storeinfo = new StoreInfo();
									 storeinfo.setBrandName(store.optString("bname"));
									 storeinfo.setName(store.optString("stname"));
									 storeinfo.setId(store.optString("stid"));
									 LandMarkItemInfo shoppingLandMark4Buy = WccConfigure.getShoppingLandMark4Buy(context, username);
									 if(shoppingLandMark4Buy == null || !Validator.isEffective(shoppingLandMark4Buy.getId())){
										 WccConfigure.setShoppingLardMark4Buy(context,landMark,username);
									 }
								}
							    StringBuilder orderItem = new StringBuilder();
							    // Builds the line username,landmarkId,"bname@stname",stid,oflag.
							    // For example, user u, community h1, brand B, store S, id 7 and
							    // oflag 1 give u,h1,"B@S",7,1.
							    orderItem.append(username).append(",").append(landMark.getId()).append(",").append("\"").append(store.optString("bname")).append("@").append(store.optString("stname")).append("\",").append(store.optString("stid")).append(",").append(oflag);
								orderList.add(orderItem.toString());

							}

						}

						//设置品牌
						if(blandMark.has("brands"))
						{
							JSONArray brands = blandMark.getJSONArray("brands");
							int k = brands.length();
							
							for (int p = 0; p < k; p++) {
	                              JSONObject store = brands.getJSONObject(p);
	                              
								  StringBuilder orderItem = new StringBuilder();
								  // Brand lines carry only the brand name in quotes and the brand
								  // id, for example u,h1,"B",9,1.
								  orderItem.append(username).append(",").append(landMark.getId()).append(",").append("\"").append(store.optString("bname")).append("\",").append(store.optString("brid")).append(",").append(oflag);
								  orderList.add(orderItem.toString());
							    
							}		
						}
					}
						
				}
				
				// disList and lmList are not reset inside the loop, so each save passes them
				// holding every district and community parsed so far.
				landMarksInfo.setDistrictsInfo(disList);
				landMarksInfo.setLandMarksInfo(lmList);
				DataBaseHelper.getInstance(context).addLandMarkInfo(landMarksInfo,username,oflag);
				landMarksInfo.Clear();
			}
			
			if(rootJson.has("stores"))
			{
				JSONArray stores = rootJson.getJSONArray("stores");
				int m = stores.length();
				for(int j = 0; j < m; j++)
				{
					JSONObject store = stores.getJSONObject(j);

					if(storeinfo == null){
						storeinfo = new StoreInfo();
						storeinfo.setBrandName(store.optString("bname"));
						storeinfo.setName(store.optString("stname"));
						storeinfo.setId(store.optString("stid"));
					}
					// Top-level stores belong to no community, so 0 fills the landmark position of
					// the line.
					orderList.add(username+","+0+",\""+store.optString("bname")+"@"+store.optString("stname")+"\","+store.optString("stid")+","+oflag);
				}
				
			}
			
			
			// Runs whether or not any line was collected.
			DataBaseHelper.getInstance(context).setOrderStores(orderList, username, oflag);
			orderList.clear();
			
			StoreInfo shoppingStoreInfo = WccConfigure.getShoppingStoreInfo(context,username);   
			// A saved shopping store is kept if its id is effective. Otherwise storeinfo replaces
			// it.
			if(shoppingStoreInfo == null || !Validator.isEffective(shoppingStoreInfo.getId())){
				WccConfigure.setShoppingStoreInfo(context,username,storeinfo);
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
/**
 * Brand variant: area gives both id and name of each district, and bcname gives both id and name
 * of each business landmark. lat, lng and hot are read with getString rather than optString.
 */
public static boolean parserBrandLandMarks(Context context, String result,String tmpstring)
{
	if(result == null || "".equals(result))
		return false;
	
	try
	{
		JSONObject rootJson = new JSONObject(result);
			
		LandMarkInfo landMarksInfo = new LandMarkInfo();
		List<LandMarkItemInfo> disList = new ArrayList<LandMarkItemInfo>();
		List<LandMarkItemInfo> lmList = new ArrayList<LandMarkItemInfo>();
					
		// Version and nearnum are saved under tmpstring before the items check, so they persist
		// even when false is returned.
		if(rootJson.has("ver")){
			BrandConfigure.setLandmarkVersion(context,tmpstring,rootJson.getString("ver"));
		}
		
		if(rootJson.has("nearnum")){
			BrandConfigure.setNearbyNum(context,tmpstring,rootJson.getString("nearnum"));
		}
		
		
		if(!rootJson.has("items"))
			return false;
		
		JSONArray districts = rootJson.getJSONArray("items");
		
		int n = districts.length();
		if(n>0){//服务器返回的是有效数据再清理数据
			BrandDataHelper.getInstance(context).clearAllLandMarks(tmpstring);
		}
         
		for(int i = 0; i < n; i++)
		{
			LandMarkItemInfo districtItem = new LandMarkItemInfo();
			JSONObject district = districts.getJSONObject(i);
			districtItem.setName(district.getString("area"));
			districtItem.setId(district.getString("area"));
			disList.add(districtItem);
			
			if(district.has("business"))
			{
				JSONArray landMarks = district.getJSONArray("business");
				int m = landMarks.length();
				   
				for(int j = 0; j < m; j++)
				{
					LandMarkItemInfo landMark = new  LandMarkItemInfo();
					JSONObject blandMark = landMarks.getJSONObject(j);
					landMark.setId(blandMark.getString("bcname"));
					landMark.setName(blandMark.getString("bcname"));
					landMark.setLat(blandMark.getString("lat"));
					landMark.setLng(blandMark.getString("lng"));
					landMark.setHot(blandMark.getString("hot"));
					lmList.add(landMark);
				}	
			}
			
			landMarksInfo.setDistrictsInfo(disList);
			landMarksInfo.setLandMarksInfo(lmList);
			// As in the resident parser, the accumulated lists are saved after every area.
			BrandDataHelper.getInstance(context).addLandMarkInfo(landMarksInfo,tmpstring);
			landMarksInfo.Clear();
		}
		
		
	}catch(Exception e)
	{
		e.printStackTrace();
		return false;
	}
	return true;
	}
}
