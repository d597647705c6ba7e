/*
 * Holds the result of a drug administration code query and fills it from a JSON reply. The static
 * parser reads optional keys into the string fields, copies the "baseinfo" array into Details, and
 * turns the "flow" array into trail entries on a new TracerInfo. Keys that are absent leave their
 * fields unchanged, except Trace, which is replaced on every parse.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DrugAdminCodeInfo {
	String  ErrorType;    
	String  ErrorMessage; 
	String  AdminCode;    
	String  CheckCode;   
	String  Tip;//当前状态
	List<String> Details;
	TracerInfo Trace;
	public String getErrorType() {
		return ErrorType;
	}
	public void setErrorType(String errorType) {
		this.ErrorType = errorType;
	}
	public String getErrorMessage() {
		return ErrorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.ErrorMessage = errorMessage;
	}
	public String getAdminCode() {
		return AdminCode;
	}
	public void setAdminCode(String adminCode) {
		this.AdminCode = adminCode;
	}
	public String getCheckCode() {
		return CheckCode;
	}
	public void setCheckCode(String checkCode) {
		this.CheckCode = checkCode;
	}
	public String getTip() {
		return Tip;
	}
	public void setTip(String tip) {
		this.Tip = tip;
	}
	public List<String> getDetails() {
		return Details;
	}
	public void setDetails(List<String> detailList) {
		this.Details = detailList;
	}
	public TracerInfo getTrace() {
		return Trace;
	}
	public void setTrace(TracerInfo trace) {
		this.Trace = trace;
	}
	/**
	 * Returns false when either argument is null or any exception occurs; fields set before the
	 * exception remain set.
	 */
	public static boolean parser(String jsonStr,DrugAdminCodeInfo drugCode){
		boolean result = true;
		if(jsonStr == null || drugCode == null){
			result = false;
		}else{
			try {
				JSONObject infos = JSONObject.parseObject(jsonStr);
				// A fresh TracerInfo is attached before reading, so even a reply without "flow"
				// leaves a non-null Trace with no trail list.
				TracerInfo tracerInfo = new TracerInfo();
				drugCode.setTrace(tracerInfo);
				
				if(infos.has("errno")){
					drugCode.setErrorType(infos.getString("errno"));
				}
				if(infos.has("message")){
					drugCode.setErrorMessage(infos.optString("message"));
				}
				if(infos.has("code")){
					drugCode.setAdminCode(infos.getString("code"));
				}
				if(infos.has("check")){
					drugCode.setCheckCode(infos.getString("check"));
				}
				if(infos.has("baseinfo")){
					// Details is replaced only when "baseinfo" is present, and each array element
					// is added in order.
					List<String> details = new ArrayList<String>();
					drugCode.setDetails(details);
					
					JSONArray detailsArray = infos.getJSONArray("baseinfo");
					int detailsSize = detailsArray.length();
					if(detailsSize>0){
						for(int iPos = 0;iPos<detailsSize;++iPos){
							details.add(detailsArray.getString(iPos));
						}
					}
				}
				if(infos.has("nowstatus")){
					drugCode.setTip(infos.getString("nowstatus"));
				}
				if(infos.has("firstquery")){
					tracerInfo.setTip(infos.getString("firstquery"));
				}
				if(infos.has("flow")){
					// Trails are added in this order: the first element (type 1), the last
					// (16777215), the second-to-last (16777214), then the middle elements in
					// source order with no type set. For example, [A,B,C,D,E] gives A, E, D, B, C,
					// and [A,B] gives A, B.
					List<TrailInfo> trails = new ArrayList<TrailInfo>();
					tracerInfo.setTrails(trails);
					JSONArray trailsArray = infos.getJSONArray("flow");
					int trailsSize = trailsArray.length();
					if(trailsSize>0){
						TrailInfo trailStart = new TrailInfo();
						trailStart.setName(trailsArray.getString(0));
						trailStart.setType(1);
						trails.add(trailStart);
					}
					if(trailsSize>1){
						TrailInfo trailEnd = new TrailInfo();
						trailEnd.setName(trailsArray.getString(trailsSize-1));
						trailEnd.setType(16777215);
						trails.add(trailEnd);
					}
					if(trailsSize>2){
						TrailInfo trailLastEnd = new TrailInfo();
						trailLastEnd.setName(trailsArray.getString(trailsSize-2));
						trailLastEnd.setType(16777214);
						trails.add(trailLastEnd);
						for(int iPos = 1;iPos<trailsSize-2;++iPos){
							TrailInfo trailinfo = new TrailInfo();
							trailinfo.setName(trailsArray.getString(iPos));
							trails.add(trailinfo);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}
}
