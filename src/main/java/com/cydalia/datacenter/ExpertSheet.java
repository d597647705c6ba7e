/*
 * Paged sheet of expert groups built from a JSON reply. parser walks "groups", then each group's
 * "items", building ExpertExpandInfo and ExpertInfo objects. It stores each group's expert list
 * through DataBaseHelper and appends the group to this sheet.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ExpertSheet extends ListPageAble<ExpertExpandInfo>{

	String ErrorType;
	String Message;
	String note;
	
	@Override
	public String getErrorType() {
		return ErrorType;
	}

	@Override
	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}

	@Override
	public String getMessage() {
		return Message;
	}

	@Override
	public void setMessage(String message) {
		Message = message;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Returns false for null Json or sheet, and also when any step throws. Groups appended before
	 * the failure stay in the sheet.
	 */
	public static boolean parser(Context context, String Json, ExpertSheet sheet) {
		boolean ret = false;
		if(Json == null || sheet == null)
			return ret;
		try {
			JSONObject infos = JSONObject.parseObject(Json);
			sheet.setErrorType(infos.optString("errno"));
			sheet.setNote(infos.optString("title"));
			JSONArray array = infos.optJSONArray("groups");
			if(array!=null){
				int size = array.size();
				for(int i=0;i<size;i++) {
					// Non-object entries are skipped rather than failing the whole parse.
					JSONObject Item = array.optJSONObject(i);
					if(Item != null) {
						ExpertExpandInfo expandinfo = new ExpertExpandInfo();
						expandinfo.setGroupid(Item.optString("id"));
						expandinfo.setExpertgroupName(Item.optString("groupname"));
						JSONArray expertArray = Item.optJSONArray("items");
						// A group with no "items" array is still appended, but its experts stay
						// null, so its size is 0.
						if(expertArray != null) {
							int expertSize = expertArray.size();
							List<ExpertInfo> experts = new ArrayList<ExpertInfo>();
							expandinfo.setExperts(experts);
							for(int j=0;j<expertSize;j++) {
								JSONObject expertItem = expertArray.optJSONObject(j);
								if(expertItem != null) {
									ExpertInfo info = new ExpertInfo();
									// Each expert copies the group id from its enclosing group,
									// not from its own item.
									info.setGroupid(Item.optString("id"));
									info.setUserId(expertItem.getString("ieid"));
									info.setAccountid(expertItem.getString("chatname"));
									info.setNickName(expertItem.getString("name"));
									info.setProfession(expertItem.getString("forside"));
									info.setImageUrl(expertItem.getString("url"));
									info.setVisitornum(expertItem.getString("asknum"));
									info.setBirthday(expertItem.getString("birth"));
									info.setGender(expertItem.getString("sex"));
									info.setDetailinfo(expertItem.getString("content"));
									
									experts.add(info);
								}
							}
							// Storage runs once per group, after that group's list is complete. An
							// empty "items" array stores an empty list.
							DataBaseHelper.getInstance(context).putExpertList(experts);
						}
						sheet.addTail(expandinfo);
					}
				}
			}
			ret = true;
		} catch(Exception e) {
		}
		return ret;
	}
}
