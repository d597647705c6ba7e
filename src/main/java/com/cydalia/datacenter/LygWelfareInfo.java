/*
 * Holds a welfare list reply: an error code and a list of Welfare entries. Each entry has an
 * image, name, type and description, and for type "1" also a code and code password read from a
 * nested detail object. The static parser fills a supplied instance, and release frees each
 * entry's image data before dropping the list.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LygWelfareInfo {
	private String errorType;
	private List<Welfare> welfares;
	
	public String getErrorType() {
		return errorType;
	}
	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}
	public List<Welfare> getWelfares() {
		return welfares;
	}
	public void setWelfares(List<Welfare> welfares) {
		this.welfares = welfares;
	}
	
	public void release() {
		if (welfares != null) {
			// Each Welfare is released as an ImageAble before the list is cleared.
			for (ImageAble ad : welfares) {
				ad.Release();
			}
			welfares.clear();
			welfares = null;
		}
	}
	
	public static boolean parser(Context ctx, String json, LygWelfareInfo listInfo) {
		// Starts false and becomes true only after the whole body has run, so any exception
		// returns false.
		boolean parServerAdStatus = false;
		if (json == null || listInfo == null) {
			return false;
		}
		try {
			JSONObject jsonObject = JSONObject.parseObject(json);
			
			// errno
			listInfo.setErrorType(jsonObject.optString("errno"));
			
			// 解析list
			JSONObject item;
			if (jsonObject.has("list")) {
				JSONArray itemArray = jsonObject.optJSONArray("list");
				if (itemArray != null) {
					List<Welfare> welfares = new ArrayList<Welfare>();
					int length = itemArray.size();
					for (int i = 0; i < length; i++) {
						item = itemArray.optJSONObject(i);
						if (item != null) {
							Welfare welfareInfo = new Welfare();
							if (item.has("img")) {
								welfareInfo.setImageUrl(item.optString("img"), 1, true);
							}
							if (item.has("name")) {
								welfareInfo.setName(item.optString("name"));
							}
							if (item.has("type")) {
								welfareInfo.setType(item.optString("type"));
							}
							if (item.has("desc")) {
								welfareInfo.setDescription(item.optString("desc"));
							}
							// Checked after the type key is read; an entry with type "2" or no
							// type never reads detail, even when detail is present.
							if ("1".equals(welfareInfo.getType())) {
								if (item.has("detail")) {
									JSONObject jsonObject2 = item.optJSONObject("detail");
									// A detail value that is not an object gives null and is
									// skipped, so code and codePwd stay unset.
									if (jsonObject2 != null)
									{
										if (jsonObject2.has("code")) {
											welfareInfo.setCode(jsonObject2.optString("code"));
										}
										if (jsonObject2.has("codepwd")) {
											welfareInfo.setCodePwd(jsonObject2.optString("codepwd"));
										}
									}
								}
							}
							welfares.add(welfareInfo);
						}
					}
					listInfo.setWelfares(welfares);
				}
			}
			parServerAdStatus = true;
		} catch (Exception e) {
			parServerAdStatus = false;
		}

		return parServerAdStatus;
	}
	
}
