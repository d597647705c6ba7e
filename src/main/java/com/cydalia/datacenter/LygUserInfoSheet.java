/*
 * Represents one page of the user center: LygItem entries held by the pageable base plus the
 * user's profile. The static parser builds a new LygPersonalInfo and a fresh item list and
 * attaches both before filling the list. It then reads the paging keys to decide whether more
 * pages remain. release empties the list and releases the profile.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class LygUserInfoSheet extends ListPageAble<LygItem> {
	private static final String TAG = "LygUserInfoSheet";
	private LygPersonalInfo personalInfo;
	
	public LygPersonalInfo getPersonalInfo() {
		return personalInfo;
	}
	public void setPersonalInfo(LygPersonalInfo personalInfo) {
		this.personalInfo = personalInfo;
	}
	/**
	 * Clears the items through the base class, then calls Release on the profile when one is set.
	 */
	public void release() {
		int len = getSize();
		for (int i = 0; i < len; i++) {
			LygItem obj = getItem(i);
		}
		
		clear();

		if (personalInfo != null) {
			personalInfo.Release();
		}
	}
	
	public static boolean parser(String json, LygUserInfoSheet sheet) {
		boolean parServerAdStatus = true;
		// The empty string is rejected here as well as null.
		if (json == null || "".equals(json) || sheet == null) {
			return false;
		}
		try {
			JSONObject jsonObject = JSONObject.parseObject(json);
			
			// errno
			if (jsonObject.has("errno")) {
				sheet.setErrorType(jsonObject.optString("errno"));
			}
			
			// personalInfo
			LygPersonalInfo personInfo = new LygPersonalInfo();
			
			if (jsonObject.has("icon")) {
				personInfo.setImageUrl(jsonObject.optString("icon"), 1, true);
			}
			if (jsonObject.has("name")) {
				personInfo.setNickName(jsonObject.optString("name"));
			}
			
			if (jsonObject.has("privatecode")) {
				personInfo.setPrivateCode(jsonObject.optString("privatecode"));
			}
			
			if (jsonObject.has("invitationcode")) {
				if (Validator.isEffective(jsonObject.optString("invitationcode"))) {
					personInfo.setUsedInvitateCode(true);
				} else {
					personInfo.setUsedInvitateCode(false);
				}
			}
			
			if (jsonObject.has("count")) {
				personInfo.setLuckyCount(jsonObject.optString("count"));
			}
			
			sheet.setPersonalInfo(personInfo);
			
			// The list is attached before it is filled, so items added below stay in the sheet
			// even if a later entry throws and the parser returns false.
			List<LygItem> ssd = new ArrayList<LygItem>();
			sheet.setObjects(ssd);
			
			// 解析当前页
			if (jsonObject.has("pages")) {
				sheet.setRemoteTotalPageNum(jsonObject.optInt("pages"));
			}
			if (jsonObject.has("page")) {
				sheet.setCurRemotePage(jsonObject.optInt("page"));
			}
			// Runs after both paging keys are read. With pages 3 and page 3 or 4, noMoreDatas is
			// set to true; this method only ever sets it true.
			if (sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum()) {
				sheet.setNoMoreDatas(true);
			}
			// 解析list
			JSONObject item;
			if (jsonObject.has("list")) {
				JSONArray itemArray = jsonObject.optJSONArray("list");
				if (itemArray != null) {
					int length = itemArray.length();
					for (int i = 0; i < length; i++) {
						// Each entry goes to LygItem.parser, even a null from a non-object entry,
						// and only the items it accepts are added.
						item = itemArray.optJSONObject(i);
						LygItem luckItem = new LygItem();
						if (LygItem.parser(item, luckItem, null)) {
							ssd.add(luckItem);
						}
					}
				}
			}

		} catch (Exception e) {
			parServerAdStatus = false;
		}

		return parServerAdStatus;
	}
}
