/*
 * Parses a page of tip-off summaries into a TipOffSheet, recording the page counters and building
 * one TipOffInfo per item. Release frees each item and then empties the sheet.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TipOffSheet extends ListPageAble<TipOffInfo> {
	final static String TAG = "TipOffSheet"; 

	@Override
	public void Release() {
		
		int len = getSize();
		TipOffInfo obj = null;
		for (int i = 0; i < len; i++) {
			obj = getItem(i);
			if (obj != null) {
				obj.Release();
			}
		}
		clear();
	}
	
	public static boolean parser(String Json, TipOffSheet info) {
		
		boolean result = true;
		// An empty string is rejected, so an empty reply always parses as false.
		if (Json == null || "".equals(Json) || info == null) {
			return false;
		}

		try
		{
			JSONObject infos = JSONObject.parseObject(Json);
			if (infos.has("errno")) {
				info.setErrorType(infos.optString("errno"));
			}
			List<TipOffInfo> list = new ArrayList<TipOffInfo>();
			// The list is attached before it is filled, so items added before an exception stay in
			// info.
			info.setObjects(list);

			if(infos.has("pages"))
			{
				info.setRemoteTotalPageNum(infos.optInt("pages"));
			}
			
			if(infos.has("page"))
			{
				info.setCurRemotePage(infos.optInt("page"));
			}
			// For example, page 3 of 3 marks no more data. When a key is absent, the check uses
			// whatever values the getters already hold.
			if(info.getCurRemotePage() >= info.getRemoteTotalPageNum() )
				info.setNoMoreDatas(true);
			
			// items come under "results", or under "broke" as a fallback
			JSONArray Array = infos.optJSONArray("results");
			if (Array == null) {
				Array = infos.optJSONArray("broke");
			}
			
			if (Array != null)
			{
				int size = Array.length();
				for (int i = 0; i < size; i++)
				{
				    TipOffInfo objects = new TipOffInfo();
				    JSONObject Item = Array.optJSONObject(i);
				    if (Item.has("type")) {
				    	objects.setType(Item.optString("type"));
				    }
					if(Item.has("brid"))
					{
						objects.setTipOffId(Item.optString("brid"));
					}
					objects.setCityName(Item.optString("city"));
					// Fields are remapped: title goes to Description, content to Status, reason to
					// Annotation, and brid to TipOffId.
					objects.setDescription(Item.optString("title"));
					objects.setStatusType(Item.optInt("state"));
					objects.setStatus(Item.optString("content"));
					objects.setAnnotation(Item.optString("reason"));
					objects.setImageUrl(Item.optString("img"), 0, true);
					list.add(objects);      
				}
			}

		}
		catch(Exception w)
		{
			result = false;
		}

		return result;
	
	}
}
