/*
 * Turns one JSON reply into a page of trade records held by this sheet. It records the optional
 * error code and the page counters, then builds one TradeRecord per entry of the "list" array. The
 * boolean result tells only whether the text could be read; a reply that carries an error code
 * still returns true. Release empties the sheet after letting each record free its own resources.
 */
package com.cydalia.shopping;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class TradeRecordSheet extends ListPageAble<TradeRecord>{
	
	static final String TAG = "TradeRecordSheet";
	
	String ErrorType = "";
	

	public static boolean parser(Context app, String strJson , TradeRecordSheet recordsheet) {

		// Bad arguments return false before anything is written, so the sheet keeps its earlier
		// contents.
		if (strJson == null || "".equals(strJson) || recordsheet == null)
			return false;
		
		try
		{
			JSONObject infos = JSONObject.parseObject(strJson);
			
			// The error code is stored but parsing goes on, so a reply can set both an error and
			// records.
			if (infos.has("errno")){  
				recordsheet.setErrorType(infos.optString("errno"));
			}
				
			// The new list is attached before it is filled, so a parse that throws partway still
			// leaves the records added so far in the sheet.
			List<TradeRecord> tradeRecords = new ArrayList<TradeRecord>();
			recordsheet.setObjects(tradeRecords);
			
			if (infos.has("pages"))
				recordsheet.setRemoteTotalPageNum(DataConverter.parseInt(infos.getString("pages")));
			if(infos.has("page"))
				recordsheet.setCurRemotePage(DataConverter.parseInt(infos.getString("page")));
			
			
			JSONArray jsonArray = infos.optJSONArray("list");
			if(jsonArray!=null){
				int size = jsonArray.length();
				
				for (int i = 0; i < size; i++) {
					TradeRecord info = new TradeRecord();
					// Absent keys give the opt defaults, but a non-object entry leaves jsonItem
					// null, and the exception that follows is turned into false below.
					JSONObject jsonItem = jsonArray.optJSONObject(i);
					
					info.setCount(jsonItem.optInt("num"));
					info.setAmount(jsonItem.optString("amount"));
					info.setCate(jsonItem.optString("property"));
					info.setTime(jsonItem.optString("time"));
					info.setNickName(jsonItem.optString("name"));
					info.setImageUrl(jsonItem.optString("img"),true);
					
					tradeRecords.add(info);
				}
			}
			
		}catch(Exception e){
			return false;
		}
		
		return true;
		
	}
	
	public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}
	
	/**
	 * Each record is released before clear() drops the references, so nothing is left holding
	 * bitmaps.
	 */
	public void Release()
	{
		int len = getSize();
		
		for(int i = 0; i  < len; i++)
		{
			TradeRecord obj = getItem(i);
			if(obj != null) obj.Release();
		}
		clear();
	}
	
}
