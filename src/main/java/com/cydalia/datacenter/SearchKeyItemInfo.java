/*
 * Holds one search keyword with its time and three free string arguments. It also parses a
 * suggestion response into a list of such items.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.VeDate;

import java.util.Date;
import java.util.List;

public class SearchKeyItemInfo extends ImageAble {

	String SearchKey;
	Date SearchTime;
	String Arg1;
	String Arg2;
	String Arg3;

	int KeyType;

	public String getSearchKey() {
		return SearchKey;
	}

	void setSearchKey(String searchKey) {
		SearchKey = searchKey;
	}

	public String getSearchDay() {
		return VeDate.getDay(SearchTime);
	}

	public String getSearchDate() {
		return VeDate.getYYMMDDHHMMSS(SearchTime);
	}

	/**
	 * Tries a full date-time parse first. When that yields null, it falls back to a date-only
	 * parse.
	 */
	public void setSearchTime(String dateTime) {
		SearchTime = VeDate.StrToDateTime(dateTime);
		if (SearchTime == null) {
			SearchTime = VeDate.strToDate(dateTime);
		}
	}

	public String getArg1() {
		return Arg1;
	}

	public void setArg1(String arg1) {
		Arg1 = arg1;
	}

	public String getArg2() {
		return Arg2;
	}

	public void setArg2(String arg2) {
		Arg2 = arg2;
	}
	
	
	public String getArg3() {
		return Arg3;
	}

	public void setArg3(String arg3) {
		Arg3 = arg3;
	}

	/**
	 * Appends to the given list without clearing it. A missing "keys" array still returns true
	 * with nothing added. An exception is printed and returns false, and items already added stay
	 * in the list.
	 */
	public static boolean parserGuessKeyWords(Context context, String json,
			List<SearchKeyItemInfo> sheet) {
		if (json == null||sheet==null )
			return false;
		try {
			JSONObject infos = JSONObject.parseObject(json);
			JSONArray ScansArray = infos.optJSONArray("keys");
			if (ScansArray != null) {
				int Size = ScansArray.length();
				for (int i = 0; i < Size; i++) {
					SearchKeyItemInfo key = new SearchKeyItemInfo();
					JSONObject ScanItem = ScansArray.optJSONObject(i);
					key.SearchKey = ScanItem.optString("name");
					// Arg1 keeps the whole item serialized, so fields beyond "name" remain
					// available.
					key.Arg1 = ScanItem.toJSONString();
					sheet.add(key);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
