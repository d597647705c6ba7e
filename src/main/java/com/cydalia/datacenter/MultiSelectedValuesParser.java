/*
 * Converts between a JSON object and a list of multi-select ids plus one single-select id, stored
 * under "mutivalues" and "singlevalues".
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collection;
import java.util.List;

public class MultiSelectedValuesParser {
	
	
	static final String TAG = "MultiSelectedValuesParser";
	
	/**
	 * Appends to the caller's lists without clearing them and skips null entries. "singlevalues"
	 * is read only when "mutivalues" exists, and a missing "mutivalues" still returns true. For
	 * example {"mutivalues":["3","5"],"singlevalues":"7"} adds "3", "5" and "7".
	 */
	public static boolean parser(Context app, String strJson,List<String> MultiId, List<String> singleId){
		
		if(strJson==null||"".equals(strJson)){return false;}
		if(MultiId==null|| singleId==null){return false;}
			
		try{
			JSONObject JObject = JSONObject.parseObject(strJson);
			if( JObject.has("mutivalues") )
			{
				
				JSONArray JArray = JObject.getJSONArray("mutivalues");
				if( JArray == null)
				{
					return false;	
				}
				
				for( int i=0; i<JArray.size(); i++)
				{
					if( JArray.getString(i) != null )
					MultiId.add( JArray.getString(i));
				}

				if( JObject.has("singlevalues"))
				{
					singleId.add( JObject.getString("singlevalues"));
				}
			}
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	public static String setStrJson(List<String> mId, String sId){
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("mutivalues", new JSONArray((Collection) mId));
		jsonObject.put("singlevalues", sId);
		return jsonObject.toString();
	}
}
