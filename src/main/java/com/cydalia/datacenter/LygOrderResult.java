/*
 * Holds the server's reply for an order result page, filled in place by the static parser from
 * JSON. The parser sets the error code, title, a single description joined from an array, a sub
 * string, and a share block built from the title plus optional share keys. It returns false for
 * null input or any thrown exception.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class LygOrderResult extends ImageAble{
	private String title;// 返回页面的title
	/**
	 * Keeps "254" only if parser is never called or fails before reading errno.
	 */
	private String errorType = "254";
	private String description;// 具体描述
	private String subStr;
	private ShareInfo shareInfo;// 分享信息
	
	public String getErrorType() {
		return errorType;
	}
	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getSubStr() {
		return subStr;
	}
	public void setSubStr(String subStr) {
		this.subStr = subStr;
	}
	public ShareInfo getShareInfo() {
		return shareInfo;
	}
	public void setShareInfo(ShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}
	
	/**
	 * ctx is not read. Keys that are absent leave the earlier title, description or substr in
	 * place, so a reused instance can mix old and new values.
	 */
	public static boolean parser(Context ctx, String json, LygOrderResult orderResult) {
		boolean parServerAdStatus = true;
		if (json == null || orderResult == null) {
			return false;
		}
		try {
			JSONObject jsonObject = JSONObject.parseObject(json);
			
			// errno
			orderResult.setErrorType(jsonObject.optString("errno"));
			
			// title
			if (jsonObject.has("title")) {
				orderResult.setTitle(jsonObject.optString("title"));
			}
			
			// 解析descriptions
			if (jsonObject.has("descriptions")) {
				JSONArray descs = jsonObject.optJSONArray("descriptions");
				// A newline goes between entries but not after the last one: ["a","b"] gives
				// "a\nb", and an empty array gives an empty string.
				int length = descs.size();
				String description = "";
				for (int i = 0; i < length; i++) {
					if (i == (length - 1)) {
						description += descs.optString(i) ;
					} else {
						description += descs.optString(i) + "\n";
					}
				}
				orderResult.setDescription(description);
			}
			
			// 解析 substr
			if (jsonObject.has("substr")) {
				orderResult.setSubStr(jsonObject.optString("substr"));
			}
			
			// 解析分享信息
			ShareInfo shareInfo = new ShareInfo();
			// Must run after the title step, since it copies whatever title holds now, including
			// an older title or null.
			shareInfo.setShareTitle(orderResult.getTitle());
			if (jsonObject.has("shareurl")) {
				shareInfo.setShareUrl(jsonObject.optString("shareurl"));
			}
			if (jsonObject.has("shareimg")) {
				shareInfo.setImgUrl(jsonObject.optString("shareimg"));
				shareInfo.setImageUrl(jsonObject.optString("shareimg"), 0, false);
			}
			if (jsonObject.has("sharecontent")) {
				shareInfo.setContent(jsonObject.optString("sharecontent"));
			}
			orderResult.setShareInfo(shareInfo);
		} catch (Exception e) {
			parServerAdStatus = false;
		}

		return parServerAdStatus;
	}
	
	
}
