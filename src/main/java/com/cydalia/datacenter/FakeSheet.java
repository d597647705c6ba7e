/*
 * Holds one page of FakeItemInfo records decoded from a server JSON reply, together with paging
 * state and any error code or message. The static parser fills a sheet the caller supplies. It
 * reads errno and msg, attaches a fresh item list, copies the page counters, flags the last page,
 * then turns each entry of results into a FakeItemInfo. release empties the sheet so it can be
 * dropped or refilled.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FakeSheet extends ListPageAble<FakeItemInfo>{

	private static final String TAG = "FakeSheet";
	
	

	public void release() {
		
		int len = this.getSize();
		
		for ( int i = 0; i < len;++ i) {
			FakeItemInfo obj = this.getItem(i);
		}
		clear();
		
	}
	
	/**
	 * Returns false for null or empty JSON, for a null sheet, or when anything throws while
	 * reading. The new list is attached before the loop, so items read before a failure stay in
	 * the sheet.
	 */
	public static boolean parser( String json , FakeSheet sheet )
	{
		boolean isOk = true;
		if ( null == json || "".equals(json) || null == sheet) {
			return false;
		}
		
		try {
			JSONObject infos = JSONObject.parseObject(json);
			if ( infos.has("errno")) {
				sheet.setErrorType(infos.optString("errno"));
			}
			if ( infos.has("msg")) {
				sheet.setMessage(infos.optString("msg"));
			}					

			List<FakeItemInfo> list = new ArrayList<FakeItemInfo>();
			sheet.setObjects(list);
			
			if ( infos.has("pages")) {
				sheet.setRemoteTotalPageNum(infos.optInt("pages"));
			}
			if ( infos.has("page")) {
				sheet.setCurRemotePage( infos.optInt("page"));
			}
			
			// Marks the end of paging once the current page reaches the total, e.g. page 3 with
			// pages 3.
			if ( sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum() ) {
				sheet.setNoMoreDatas(true);
			}
			
			if ( infos.has("results")) {
				JSONArray array = infos.optJSONArray("results");
				FakeItemInfo info  = null;
				if ( null != array ) {
					info  = null;
					JSONObject obj = null;
					int size = array.length();
					for ( int i = 0; i < size ; ++i) {
						info = new FakeItemInfo();
						obj = array.optJSONObject(i);					
						if ( obj.has("jdid")) {
							info.setJdid(obj.optString("jdid"));
						}
						if ( obj.has("city")) {
							info.setCity(obj.optString("city"));
						}
						if ( obj.has("contact")) {
							info.setContact(obj.optString("contact"));
						}
						if ( obj.has("content")) {
							info.setContent(obj.optString("content"));
						}
						if ( obj.has("plan")) {
							info.setPlan(obj.optString("plan"));
						}
						if ( obj.has("remark")) {
							info.setRemark(obj.optString("remark"));
						}
						if ( obj.has("date")) {
							info.setDate(obj.optString("date"));
						}
						list.add(info);					
					}
				}
			}
			
		}catch( Exception e) {
			isOk = false;
		}
		return isOk;
	}

}
