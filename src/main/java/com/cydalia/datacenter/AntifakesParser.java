/*
 * Fills an AntifakeSheet from one JSON page: first the paging counters, then the items from
 * "items", or from "results" when "items" is missing. Each item supplies a title, afid, image and
 * help/helpless counts, and the return value tells whether an item array was found without an
 * exception.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AntifakesParser
{
	static final String TAG = "AntifakesParser";
	
	public static boolean parser(String strJson, AntifakeSheet antifakesheet)
	{
		boolean result = true;
    	
    	if(strJson == null || "".equals(strJson) || antifakesheet == null) 	return false;
    	try
    	{
    		JSONObject infos = JSONObject.parseObject(strJson);
    		
    		JSONArray StuffsArray = null;
    		
    		antifakesheet.setRemoteTotalPageNum(infos.optInt("pages"));
    		antifakesheet.setCurRemotePage(infos.optInt("page"));
    		// noMoreDatas is set when the current page is at or past the total, for example page 3
    		// of 3; it is only ever set to true here, never cleared.
    		if(antifakesheet.getCurRemotePage()>=antifakesheet.getRemoteTotalPageNum())
			{
				antifakesheet.setNoMoreDatas(true);
			}

    		if(infos.has("items"))
    			StuffsArray = infos.getJSONArray("items");
    		else if(infos.has("results"))
    			StuffsArray = infos.getJSONArray("results");
    		
    		if(StuffsArray != null)
    		{
    			int Size = StuffsArray.length();

	    		List<AntifakeItem> stuffs = new ArrayList<AntifakeItem>();
	    		// The list is attached before the loop, so if an item throws, the items already
	    		// parsed stay on the sheet while the method returns false.
	    		antifakesheet.setObjects(stuffs);
	    		
    			for(int i = 0; i < Size; i++)
    			{
    				AntifakeItem stuff = new AntifakeItem();
	    			JSONObject Item = StuffsArray.getJSONObject(i);

    				stuff.setName(Item.optString("title"));
    				stuff.setId(Item.getString("afid"));
    				stuff.setImageUrl(Item.optString("img"), true);
    				stuff.setSayGoodNums(Item.optInt("help"));
    				stuff.setSayBadNums(Item.optInt("helpless"));
    				
    				stuffs.add(stuff);
    			}
    		}
    		else
    		{
    			// With neither key, the method returns false even though the paging fields have
    			// already been updated, and the sheet's objects are left untouched.
    			result = false;
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		result = false;
    	}
		
		return result;
	}
}
