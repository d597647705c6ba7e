/*
 * Parses one article-detail response into a new ZdmItemInfo and attaches it to the caller's
 * ZdmDetailInfo. Relative "url" and "shareurl" values are prefixed with WccConstant.WCC_URL and
 * "/"; only the url also gets RemoteServer's URL parameters. The result is true on success and
 * false on null input or any exception.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.WccConstant;

public class ZdmDetailInfo {

	private String errorType;
	private ZdmItemInfo itemInfo;

	public String getErrorType() {
		return errorType;
	}
	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}
	public ZdmItemInfo getItemInfo() {
		return itemInfo;
	}
	public void setItemInfo(ZdmItemInfo itemInfo) {
		this.itemInfo = itemInfo;
	}


	public static boolean parser(Context context, String json, ZdmDetailInfo detailInfo) {
		if (null == json || null == detailInfo) return false;

		try {
			// errno is set on every successful parse, even when the key is absent.
			JSONObject infos = JSONObject.parseObject(json);

			detailInfo.setErrorType(infos.optString("errno"));

			ZdmItemInfo itemInfo = new ZdmItemInfo();
			// 资讯id
			if (infos.has("zcid"))
				itemInfo.setZcid(infos.optString("zcid"));
			// url
			if (infos.has("url"))
				itemInfo.setUrl(new StringBuilder(WccConstant.WCC_URL).append("/").append(infos.optString("url")).append(RemoteServer.getUrlParams(context)).toString());
			// shareurl
			if (infos.has("shareurl"))
				itemInfo.setShareUrl(new StringBuilder(WccConstant.WCC_URL).append("/").append(infos.optString("shareurl")).toString());
			// title
			if (infos.has("title"))
				itemInfo.setTitle(infos.optString("title"));
			// subtitle
			if (infos.has("subtitle"))
				itemInfo.setSubTitle(infos.optString("subtitle"));
			// source
			if (infos.has("source"))
				itemInfo.setSource(infos.optString("source"));
			// pubdate
			if (infos.has("pubdate"))
				itemInfo.setPubDate(infos.optString("pubdate"));
			// icon
			if (infos.has("icon"))
				itemInfo.setImageUrl(infos.optString("icon"), 1, true);

			// The item is attached only after every field is read, so a failed parse keeps the
			// previous itemInfo.
			detailInfo.setItemInfo(itemInfo);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
