/*
 * Carries the error code and tip text from a feedback reply; parser copies errno and tip from the
 * JSON into a given object.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.Validator;

public class FeedBackInfo {
	private final static String TAG = "FeedBackInfo";
	
	private String errorType;
	private String tip;
	
	public String getErrorType() {
		return errorType;
	}
	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	
	
	/**
	 * Returns false when Validator.isEffective rejects the string, when the target is null, or
	 * when parsing throws. Otherwise it returns true, even if neither key was present; in that
	 * case the fields keep their old values.
	 */
	public static boolean parser(Context context, String strJson,
			FeedBackInfo feedBackInfo) {
		
		if (Validator.isEffective(strJson) && feedBackInfo != null) {
			try {
				JSONObject infos = JSONObject.parseObject(strJson);

				if ( infos.has("errno")) {
					feedBackInfo.setErrorType( infos.optString("errno"));
				}
				
				if ( infos.has("tip")) {
					feedBackInfo.setTip( infos.optString("tip"));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			return true;
		}
		
		return false;
	}

}
