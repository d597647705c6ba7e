/*
 * Holds the fields of one attendance reply, and its static parser fills them from a JSON string
 * and also stores the reply's "times" count through WccConfigure.
 */
package com.cydalia.user;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.WccConfigure;

public class AttendanceBook {
	String CurTime;
	String ErrorType;
	String Message;
	String Note; 
	String Rule;
	String Tip;
	
	public String getErrorType() {
		return ErrorType;
	}
	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public String getNote() {
		return Note;
	}
	public void setNote(String note) {
		Note = note;
	}
	public String getTip() {
		return Tip;
	}
	public void setTip(String tip) {
		Tip = tip;
	}
	public String getRule() {
		return Rule;
	}
	public void setRule(String rule) {
		Rule = rule;
	}
	public String getCurTime() {
		return CurTime;
	}
	public void setCurTime(String curTime) {
		CurTime = curTime;
	}

	/**
	 * Returns false for a null string or book, or when parsing throws. Fields are set one by one,
	 * so a failure partway through keeps the earlier values. The JSON keys differ from the setter
	 * names: "errmsg" goes to Tip, "tip" to Rule and "message" to Note.
	 */
	public static boolean parser(Context app,String Json, AttendanceBook book) {
		if (Json == null || book == null)
			return false;
		boolean result = false;
		try {
			JSONObject infos = JSONObject.parseObject(Json);
			book.setErrorType(infos.optString("errno"));
			book.setMessage(infos.optString("msg"));
			book.setCurTime(infos.optString("date"));
			book.setTip(infos.optString("errmsg"));
			book.setRule(infos.optString("tip"));
			book.setNote(infos.optString("message"));
			WccConfigure.setFreeLuckys(app, infos.optInt("times"));
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	
	
}
