/*
 * Holds a user's lucky-code reply: an error code, whether an invitation code was used, a count,
 * and a list of activity code entries with time, content and count. The static parser fills a
 * supplied instance from JSON and returns whether it finished without an exception. release clears
 * and drops the list.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class LygUserLuckyInfo {
	private String errorType;
	private boolean isUsedCode;
	private int luckCount;
	private List<LygLuckInfo> luckyList;
	
	public String getErrorType() {
		return errorType;
	}
	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}
	public boolean isUsedCode() {
		return isUsedCode;
	}
	public void setUsedCode(boolean isUsedCode) {
		this.isUsedCode = isUsedCode;
	}
	public int getLuckCount() {
		return luckCount;
	}
	public void setLuckCount(int luckCount) {
		this.luckCount = luckCount;
	}
	public List<LygLuckInfo> getLuckyList() {
		return luckyList;
	}
	public void setLuckyList(List<LygLuckInfo> luckyList) {
		this.luckyList = luckyList;
	}
	
	public void release() {
		if (luckyList != null)
		{
			luckyList.clear();
			luckyList = null;
		}
	}
	
	/**
	 * ctx is not read. Keys that are absent leave the matching fields unchanged, so a reused
	 * instance keeps its old values.
	 */
	public static boolean parser(Context ctx, String json, LygUserLuckyInfo userLuckyInfo) {
		boolean parServerAdStatus = true;
		if (json == null || userLuckyInfo == null) {
			return false;
		}
		try {
			JSONObject jsonObject = JSONObject.parseObject(json);
			
			// errno
			userLuckyInfo.setErrorType(jsonObject.optString("errno"));
			
			// invitationcode
			if (jsonObject.has("invitationcode")) {
				// isUsedCode becomes true only when Validator.isEffective accepts the code;
				// without the key it keeps its previous value.
				if (Validator.isEffective(jsonObject.optString("invitationcode"))) {
					userLuckyInfo.setUsedCode(true);
				} else {
					userLuckyInfo.setUsedCode(false);
				}
			}
			
			// 解析 count
			if (jsonObject.has("count")) {
				// The count is read as an int here, while each activity entry keeps its own count
				// as a string.
				userLuckyInfo.setLuckCount(jsonObject.optInt("count"));
			}
			// 解析 activitycodes
			JSONObject item;
			if (jsonObject.has("activitycodes")) {
				JSONArray itemArray = jsonObject.optJSONArray("activitycodes");
				if (itemArray != null) {
					List<LygLuckInfo> luckyList = new ArrayList<LygLuckInfo>();
					int length = itemArray.size();
					// An empty activitycodes array returns true at once without calling
					// setLuckyList, so luckyList keeps its previous value, which is null on a new
					// instance.
					if (length <= 0) {
						return true;
					}
					for (int i = 0; i < length; i++) {
						item = itemArray.optJSONObject(i);
						// Non-object entries are skipped, so luckyList can be shorter than the
						// array.
						if (item != null) {
							LygLuckInfo itemInfo = new LygLuckInfo();
							if (item.has("time")) {
								itemInfo.setTime(item.optString("time"));
							}
							if (item.has("content")) {
								itemInfo.setContent(item.optString("content"));
							}
							if (item.has("count")) {
								itemInfo.setCount(item.optString("count"));
							}
							luckyList.add(itemInfo);
						}
					}
					userLuckyInfo.setLuckyList(luckyList);
				}
			}
		} catch (Exception e) {
			parServerAdStatus = false;
		}

		return parServerAdStatus;
	}
	
}
