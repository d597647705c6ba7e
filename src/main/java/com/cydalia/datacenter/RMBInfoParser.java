/*
 * Turns a JSON reply with an "items" array into per-city statistics. It appends one
 * RMBStatistaicItem per entry to the caller's list, with the passed count, the failed count and
 * the failed notes read from "falsermb". It returns false on null or empty input or on any parse
 * error.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.cydalia.json.JSONArray;
import com.cydalia.json.JSONObject;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class RMBInfoParser {


	public static boolean parser(Context context,String json,List<RMBStatistaicItem> TrendList)
	{
		boolean state = false;
		if(json==null||"".equals(json) || TrendList==null)
			return state;

		int i=0;
		JSONObject items_jobj = null;
		JSONArray items_array =null;
		try 
		{
			JSONObject jsonobj =     new JSONObject(json);
			items_array =  jsonobj.getJSONArray("items");
			
			int len = items_array.length();
			for(i=0;i<len;i++)
			{
				
				RMBStatistaicItem item = new RMBStatistaicItem();
				items_jobj = items_array.getJSONObject(i);
				item.setCityName(items_jobj.getString("city"));
				
				item.setPassednum(DataConverter.parseInt(items_jobj.getString("realcount")));
				item.setUnpassednum(DataConverter.parseInt(items_jobj.getString("falsecount")));
				
				List<RMBInfo> UnpassedHist = new ArrayList<RMBInfo>();
				item.setUnpassedHist(UnpassedHist);
				JSONArray array = items_jobj.getJSONArray("falsermb");
				int arraylen = array.length();
				for(int j=0;j<arraylen;j++)
				{
					RMBInfo rmbinfo = new RMBInfo();
					JSONObject jobj = array.getJSONObject(j);
					rmbinfo.setID(jobj.getString("rmbid"));
					rmbinfo.setFaceValue(jobj.getString("amount"));
					rmbinfo.setScanTime(jobj.getString("time"));
					UnpassedHist.add(rmbinfo);
				}
				// An item is appended only after all its notes parse. If a later entry throws, the
				// items already appended stay in the list while false is returned.
				TrendList.add(item);
			}
			
			state = true ;
		} catch (Exception e) 
		{
			state = false ;
		}
		return state;
	}
}
