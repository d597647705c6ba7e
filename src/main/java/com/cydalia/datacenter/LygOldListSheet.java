/*
 * One page of past purchases, held in the ListPageAble base. parser installs a fresh item list,
 * records the page counters and marks the end of data. It then adds each item that LygItem.parser
 * accepts, with no reference time.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 云购物-往期云购列表信息
 * 
 */
public class LygOldListSheet extends ListPageAble<LygItem> {

	private static final String TAG = "LygOldListSheet";

	public void release() {
		int len = getSize();
		for (int i = 0; i < len; i++) {
			LygItem obj = getItem(i);
		}
		
		clear();
	}
	
	public static boolean parser(String json, LygOldListSheet sheet) {
		// An empty JSON string is rejected as well as null.
		if (json == null || "".equals(json) || sheet == null) {
			return false;
		}
		try {
			JSONObject infos = JSONObject.parseObject(json);
			if (infos.has("errno")) {
				sheet.setErrorType(infos.optString("errno"));
			}
			List<LygItem> list = new ArrayList<LygItem>();
			// The list is installed before it is filled, so an exception part way leaves the items
			// added so far on the sheet.
			sheet.setObjects(list);
			if (infos.has("pages")) {
				sheet.setRemoteTotalPageNum(infos.optInt("pages"));
			}
			if (infos.has("page")) {
				sheet.setCurRemotePage(infos.optInt("page"));
			}
			// E.g. pages=5 and page=5 marks no more data. If both keys are absent, the comparison
			// uses the counters the sheet already holds.
			if (sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum()) {
				sheet.setNoMoreDatas(true);
			}
			if (infos.has("items")) {
				JSONArray array = infos.optJSONArray("items");
				if (array != null) {
					int size = array.length();
					for (int i = 0; i < size; i++) {
						JSONObject obj = array.optJSONObject(i);
						LygItem info = new LygItem();
						// Null time is passed, so items are parsed with no server reference time.
						if (LygItem.parser(obj, info, null)) {
							list.add(info);
						}
					}
				}
			}
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

}
