/*
 * Holds a rules page reply: an error code, an optional note, and a list of title/content rule
 * items. The static parser fills a supplied instance from JSON and reports success as a boolean,
 * and release drops the list afterwards. RuleItem is an inner class, so each item is created
 * against the owning instance.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LygRulesInfo {
	private String errorType;
	private List<RuleItem> rulesList;
	private String note;
	
	
	public String getErrorType() {
		return errorType;
	}
	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}
	public List<RuleItem> getRulesList() {
		return rulesList;
	}
	public void setRulesList(List<RuleItem> rulesList) {
		this.rulesList = rulesList;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	
	/**
	 * Clears the list before dropping it, which also empties it for any caller still holding the
	 * list from getRulesList.
	 */
	public void release() {
		if (rulesList != null) {
			rulesList.clear();
			rulesList = null;
		}
	}
	
	/**
	 * ctx is not read. Returns false only for null arguments or a thrown exception; a missing list
	 * key leaves rulesList as it was.
	 */
	public static boolean parser(Context ctx, String json, LygRulesInfo rulesInfo) {
		boolean parServerAdStatus = true;
		if (json == null || rulesInfo == null) {
			return false;
		}
		try {
			JSONObject jsonObject = JSONObject.parseObject(json);
			
			// errno
			rulesInfo.setErrorType(jsonObject.optString("errno"));
			
			// note
			if (jsonObject.has("note")) {
				rulesInfo.setNote(jsonObject.optString("note"));
			}
			
			// 解析list
			JSONObject item;
			if (jsonObject.has("list")) {
				JSONArray itemArray = jsonObject.optJSONArray("list");
				if (itemArray != null) {
					List<RuleItem> rulesList = new ArrayList<RuleItem>();
					int length = itemArray.size();
					for (int i = 0; i < length; i++) {
						item = itemArray.optJSONObject(i);
						// Non-object entries are skipped, so the list can be shorter than the
						// array: [{...}, 5] yields one item.
						if (item != null) {
							RuleItem rulesItem = rulesInfo.new RuleItem();
							if (item.has("title")) {
								rulesItem.setTitle(item.optString("title"));
							}
							if (item.has("content")) {
								rulesItem.setContent(item.optString("content"));
							}
							rulesList.add(rulesItem);
						}
					}
					rulesInfo.setRulesList(rulesList);
				}
			}
		} catch (Exception e) {
			parServerAdStatus = false;
		}

		return parServerAdStatus;
	}
	
	public class RuleItem {
		private String title;
		private String content;
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		
	}
}
