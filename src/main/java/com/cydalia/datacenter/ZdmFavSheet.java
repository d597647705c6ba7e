/*
 * Parses one page of the favourites list into the sheet's item list and paging state. Each item's
 * relative url and shareurl are prefixed with WccConstant.WCC_URL, and the url also gets
 * RemoteServer's URL parameters.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.WccConstant;

import java.util.ArrayList;
import java.util.List;

public class ZdmFavSheet extends ListPageAble<ZdmItemInfo> {

	private static final String TAG = "ZdmFavSheet";

	/**
	 * Only clear() changes the sheet; the loop reads items without using them.
	 */
	public void release() {
		int len = getSize();
		ZdmItemInfo obj;
		for (int i = 0; i < len; i++) {
			obj = getItem(i);
		}
		clear();
	}
	
	public static boolean parser(Context context, String json, ZdmFavSheet sheet) {
		// Null or empty text returns false before the sheet is touched.
		if (null == json || "".equals(json) || null == sheet) return false;

		try {
			JSONObject infos = JSONObject.parseObject(json);
			if (infos.has("errno")) sheet.setErrorType(infos.optString("errno"));

			List<ZdmItemInfo> ZdmItems = new ArrayList<ZdmItemInfo>();
			// A new empty list is attached first, so a reply without "items" still leaves the
			// sheet empty, and items added below show up in the sheet.
			sheet.setObjects(ZdmItems);
			if (infos.has("pages")) sheet.setRemoteTotalPageNum(infos.optInt("pages"));
			if (infos.has("page")) sheet.setCurRemotePage(infos.optInt("page"));
			// Page 3 of 3 marks the end; missing keys leave earlier values in the comparison. This
			// only ever sets the flag to true.
			if (sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum()) sheet.setNoMoreDatas(true);
			
			if (infos.has("items")){
				JSONArray array = infos.optJSONArray("items");
				if (array != null) {
					int length = array.length();
					for (int i = 0; i < length; i++) {
						ZdmItemInfo info = new ZdmItemInfo();
						JSONObject item =  array.optJSONObject(i);
						// zcid
						if (item.has("zcid"))
							info.setZcid(item.optString("zcid"));
						// 收藏状态
						if (item.has("state"))
							info.setState(item.optString("state"));
						// message
						if (item.has("message"))
							info.setMessage(item.optString("message"));
						// url
						if (item.has("url"))
							info.setUrl(new StringBuilder(WccConstant.WCC_URL).append("/").append(item.optString("url")).append(RemoteServer.getUrlParams(context)).toString());
						// shareurl
						if (item.has("shareurl"))
							info.setShareUrl(new StringBuilder(WccConstant.WCC_URL).append("/").append(item.optString("shareurl")).toString());
						// imgurl
						if (item.has("icon"))
							info.setImageUrl(item.optString("icon"), 1, true);
						// title
						if (item.has("title"))
							info.setTitle(item.optString("title"));
						// 收藏日期
						if (item.has("createtime"))
							info.setFavDate(item.optString("createtime"));
						ZdmItems.add(info);
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

}
