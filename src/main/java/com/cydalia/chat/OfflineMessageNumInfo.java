/*
 * Reads the offline-message JSON reply into this object and stores some counts elsewhere. The
 * total counts go to WccConfigure, and the per-expert counts go to DataBaseHelper. checkMessageNum
 * turns a raw count into a badge string, capped at 99 and null when there is nothing to show.
 */
package com.cydalia.chat;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.WccConfigure;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线消息Json对象
 *
 */
public class OfflineMessageNumInfo {
	/**
	 * Filled from the errno field by parser.
	 */
	String errorType;
	String totalMessageNum;
	String myConsultMessageNum;
	String expertTotalMessageNum;
	List<com.cydalia.datacenter.ExpertInfo> experts;
	/**
	 * Filled from the nexttime field by parser.
	 */
	String difference;
	
	
	public String getErrorType() {
		return errorType;
	}
	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}
	public String getTotalMessageNum() {
		return totalMessageNum;
	}
	public void setTotalMessageNum(String totalMessageNum) {
		this.totalMessageNum = totalMessageNum;
	}
	public String getMyConsultMessageNum() {
		return myConsultMessageNum;
	}
	public void setMyConsultMessageNum(String myConsultMessageNum) {
		this.myConsultMessageNum = myConsultMessageNum;
	}
	public String getExpertTotalMessageNum() {
		return expertTotalMessageNum;
	}
	public void setExpertTotalMessageNum(String expertTotalMessageNum) {
		this.expertTotalMessageNum = expertTotalMessageNum;
	}
	public List<com.cydalia.datacenter.ExpertInfo> getExperts() {
		return experts;
	}
	public void setExperts(List<com.cydalia.datacenter.ExpertInfo> experts) {
		this.experts = experts;
	}
	public String getDifference() {
		return difference;
	}
	public void setDifference(String difference) {
		this.difference = difference;
	}
	
	public static String checkMessageNum(int realnum){
		// For 150 it returns "99", for 42 it returns "42", and for 0 or less it returns null so no
		// badge is shown.
		if(realnum >= 99){
			return "99";
		}else if(realnum <= 0){
			return null;
		}else{
			return realnum+"";
		}
	}
	
	public static boolean parser(Context context, String json, OfflineMessageNumInfo info){
		// A missing reply or target object fails without touching anything.
		if(json == null || info == null) return false;
		try{
			boolean isOK = false;
			JSONObject infos = JSONObject.parseObject(json);
			info.setErrorType(infos.optString("errno"));
			// The total unread count is stored in configuration rather than on this object.
			WccConfigure.setNewSupportMessageNum(context, infos.optInt("sumredshow",0));
			info.setMyConsultMessageNum(checkMessageNum(infos.optInt("redshow",0)));
			WccConfigure.setNewExpertConsultMessageNum(context, infos.optInt("expunreadnum",0));
			info.setDifference(infos.optString("nexttime"));
			JSONArray array = infos.optJSONArray("explistnum");
			// Without an explistnum array, experts stays as it was and the database is not
			// updated.
			if(array != null){
				int size = array.size();
				List<com.cydalia.datacenter.ExpertInfo> experts = new ArrayList<com.cydalia.datacenter.ExpertInfo>();
				// Attached before filling, so info holds the list even while it is being built.
				info.setExperts(experts);
				for(int i = 0; i < size; i++){
					JSONObject Item = array.optJSONObject(i);
					// Entries that are not JSON objects are skipped.
					if(Item != null){
						com.cydalia.datacenter.ExpertInfo expertinfo = new com.cydalia.datacenter.ExpertInfo();
						expertinfo.setAccountid(Item.optString("chatname"));
						// Each entry needs only chatname and num; a missing num counts as 0.
						expertinfo.setOfflinemessagenum(Item.optInt("num", 0));
						experts.add(expertinfo);
					}
				}
				DataBaseHelper.getInstance(context).updateNewMessageNum(experts);
			}
			isOK = true;
			return isOK;
		}catch(Exception e){
			return false;
		}
	}
}
