/*
 * Decodes a server reply listing stores into StoreInfo records with paging state. parser sets the
 * error code and attaches a new empty list. It then copies page and pages, flags the last page and
 * maps each entry of items onto a StoreInfo: names, brand, favourite time, coupon and poster tags,
 * logo image, promotion and promotion time. release calls Release on every non-null store before
 * clearing the sheet.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FavStoreSheet extends ListPageAble<StoreInfo> {

	private static final String TAG = "FavStoreSheet";
	
	

	public void release() {
		
		int len = this.getSize();
		
		for ( int i = 0; i < len;++ i) {
			StoreInfo obj = this.getItem(i);
			if ( null != obj) {
				obj.Release();
			}			
		}
		clear();
		
	}
	
	/**
	 * Returns false on null or empty JSON, a null sheet, or any exception thrown while reading.
	 * Entries parsed before a failure remain in the list already attached to the sheet.
	 */
	public static boolean parser( String json , FavStoreSheet sheet )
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

			List<StoreInfo> list = new ArrayList<StoreInfo>();
			sheet.setObjects(list);
			
			if ( infos.has("pages")) {
				sheet.setRemoteTotalPageNum(infos.optInt("pages"));
			}
			if ( infos.has("page")) {
				sheet.setCurRemotePage( infos.optInt("page"));
			}
			
			// Sets the no-more-data flag when the current page is at or past the total, e.g. page
			// 5 with pages 5.
			if ( sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum() ) {
				sheet.setNoMoreDatas(true);
			}
			
			if ( infos.has("items")) {
				JSONArray array = infos.optJSONArray("items");
				StoreInfo info  = null;
				if ( null != array ) {
					info  = null;
					JSONObject obj = null;
					int size = array.length();
					for ( int i = 0; i < size ; ++i) {
						info = new StoreInfo();
						obj = array.optJSONObject(i);					
						if ( obj.has("stid")) {
							info.setId(obj.optString("stid"));
						}
						if ( obj.has("stname")) {
							info.setName(obj.optString("stname"));
						}
						if ( obj.has("brid")) {
							info.setBrandId(obj.optString("brid"));
						}
						if ( obj.has("brname")) {
							info.setBrandName(obj.optString("brname"));
						}
						if ( obj.has("time")) {
							info.setFavTime(obj.optString("time"));
						}
						
						if ( obj.has("coupon")) {
							info.setCouponTag( obj.optString("coupon"));
						}
						
						if ( obj.has("poster")) {
							info.setPosterTag(obj.optString("poster"));
						}
						
						
						if ( obj.has("logourl")) {
							info.setImageUrl(obj.optString("logourl"), true);
						}

						if ( obj.has("promotion") )
							info.setPromotion(obj.optString("promotion"));
						
						if ( obj.has("protime") )
							info.setProTimeStr(obj.optString("protime"));
						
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
