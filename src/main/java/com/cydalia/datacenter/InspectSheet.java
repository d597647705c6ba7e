/*
 * Parses one page of an inspection sheet from JSON into a paged list of InspectResultInfo, and
 * frees that list again. parser swaps in a fresh item list and records the error code, message and
 * page counters. It then marks the end of paging and fills the list from the "test" array.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class InspectSheet  extends ListPageAble<InspectResultInfo> {

	String ErrorType;
	String Message;	
	
	@Override
	public String getErrorType() {
		return ErrorType;
	}

	@Override
	public void setErrorType(String et) {
		ErrorType = et;
	}

	@Override
	public String getMessage() {
		return Message;
	}

	@Override
	public void setMessage(String msg) {
		Message = msg;
	}

	@Override
	public void Release() {
		// A null backing list means nothing was parsed, so there is nothing to release.
		if (this.getDatas() == null) {
			return;
		}
		
		for (InspectResultInfo Data : this) {
			Data.Release();
		}
		
		this.clear();
	}


	
	public static boolean parser(String json, InspectSheet sheet){
		boolean ret = false;
		if ((json == null) || (sheet == null)) {
			return false;
		}
		
		try {
			JSONObject infos = JSONObject.parseObject(json);
			List<InspectResultInfo> datas = new ArrayList<InspectResultInfo>();
			// The new list is attached before it is filled, so items parsed before a failure are
			// still on the sheet.
			sheet.setObjects(datas);
			
			sheet.setErrorType(infos.optString("errno"));
			sheet.setMessage(infos.optString("msg"));
			
			if (infos.has("pages")) {
				sheet.setRemoteTotalPageNum(infos.optInt("pages"));
			}
			
			if (infos.has("page")) {
				sheet.setCurRemotePage(infos.optInt("page"));
			}
			
			// For example, page 3 of 3 sets noMoreDatas; the flag is only set here, never cleared.
			if (sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum()) {
			    sheet.setNoMoreDatas(true);
			}
			
			if (infos.has("test")) {
				JSONArray arrays = infos.getJSONArray("test");
				// The return value is not checked, so parser still returns true when only some
				// items were read.
				InspectResultInfo.parserInspects(arrays, datas);
			}
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}	
}
