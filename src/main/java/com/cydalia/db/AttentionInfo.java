/*
 * Holds five strings for one entry: content, time, profile URL, commodity URL and gender. All five
 * are set together by the constructor and can be replaced one at a time.
 */
package com.cydalia.db;

public class AttentionInfo {

	String Content = "";
	String Time = "";
	String ProfileUrl = "";
	String Commodityurl = "";
	String Gender = "";
	
	/**
	 * The parameter named context is stored as Content; no null checks are made, so nulls are kept
	 * as given.
	 */
	public AttentionInfo(String context, String time, String profileurl, String comdyurl, String gender)
	{
		Content = context;
		Time = time;
		ProfileUrl = profileurl;
		Commodityurl = comdyurl;
		Gender = gender;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String context) {
		Content = context;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getProfileUrl() {
		return ProfileUrl;
	}

	public void setProfileUrl(String profileUrl) {
		ProfileUrl = profileUrl;
	}

	public String getCommodityurl() {
		return Commodityurl;
	}

	public void setCommodityurl(String commodityurl) {
		Commodityurl = commodityurl;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}
	
	
}
