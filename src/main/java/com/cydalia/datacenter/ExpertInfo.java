/*
 * Expert profile data added on top of MemberBaseInfo, plus a helper that turns a list of id
 * strings into a JSON array string.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class ExpertInfo extends MemberBaseInfo{

	private String groupid;

	private String accountid;

	private String profession;

	private String visitornum;

	private String birthday;

	private String detailinfo;

	/**
	 * Starts at 0 and is changed only through its setter.
	 */
	private int offlinemessagenum = 0;


	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}
	
	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getVisitornum() {
		return visitornum;
	}

	public void setVisitornum(String visitornum) {
		this.visitornum = visitornum;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getDetailinfo() {
		return detailinfo;
	}

	public void setDetailinfo(String detailinfo) {
		this.detailinfo = detailinfo;
	}
	
	
	public int getOfflinemessagenum() {
		return offlinemessagenum;
	}

	public void setOfflinemessagenum(int offlinemessagenum) {
		this.offlinemessagenum = offlinemessagenum;
	}

	/**
	 * Adds nothing to the base release. Any cleanup comes from MemberBaseInfo.
	 */
	@Override
	public void Release() {
		super.Release();
	}
	
	/**
	 * A null list gives "[]". Otherwise each id is placed in order, so ["7","9"] becomes the JSON
	 * text of a two-element string array. An empty list also yields an empty array.
	 */
	public static String makeJsonArray(List<String> ids)  {
		if(ids != null) {
			JSONArray array = new JSONArray();
			for(String id : ids) {
				array.put(id);
			}
			return array.toString();
		} else {
			return "[]";
		}
	}
}
