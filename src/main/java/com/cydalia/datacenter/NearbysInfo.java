/*
 * List of stores with prices for one commodity, filled by parser from the "nearby_price" array; it
 * keeps its own ErrorType in place of the base class's.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class NearbysInfo extends ListPageAble<StoreInfo>{

	String ErrorType;

	/** The commodity whose prices these are, as the stores' products carry it. */
	String Pkid;

	public String getPkid() {
		return Pkid;
	}

	@Override
	public String getErrorType() {
		return ErrorType;
	}

	@Override
	public void setErrorType(String errorType) {
		this.ErrorType = errorType;
	}
	
	
	
	/**
	 * The list is replaced before reading, so a failure leaves it empty or partial and returns
	 * false. Each store first gets the currently selected city id, then StoreInfoParser fills it
	 * using pkid.
	 */
	public static boolean parser(Context context, String strJson, NearbysInfo nearbysInfo,String pkid){
		if(strJson==null||"".equals(strJson)){return false;}
		
		if(nearbysInfo==null){return false;}
		
		try{
			
			JSONObject infos = JSONObject.parseObject(strJson);
			
			List<StoreInfo> stores = new ArrayList<StoreInfo>();
			nearbysInfo.setObjects(stores);
			
			JSONArray NearbysArray = infos.optJSONArray("nearby_price");
			
			int Size = NearbysArray.length();
			for(int i=0; i<Size; i++)
			{
				StoreInfo store = new StoreInfo();
				store.setCityId(WccConfigure.getSelectedCityId(context));
				JSONObject NearbyItem = NearbysArray.getJSONObject(i);
				StoreInfoParser.parserForNearbyStorePrice(NearbyItem, store,pkid);
				stores.add(store);
			}
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
}
