/*
 * A MediaInfo that represents one user message, adding message kind, layout type, update time and
 * a read flag. Two interfaces hold the int constants for kind and layout. The JSON parser copies
 * fields onto inherited MediaInfo setters and these fields, and chooses between an in-app action
 * (type "6") and a web link (type "1") from the "jump" and "weburl" values.
 */
package com.cydalia.user;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.util.Validator;

public class UserMessageInfo extends MediaInfo {

	/**
	 * Values stored in ModelType are copied straight from the "type" field and are not checked
	 * against these constants.
	 */
	public interface UserMessageModelType{
		int Horizontal = 1;
		int Vertical   = 2;
		int PlainText  = 3;
	}
	
	public interface UserMessageType {
		int System    = 0;
		int Personal  = 1;
	}
	
	
	/**
	 * Defaults: system message, vertical layout, unread.
	 */
	int    	 MessageType    = UserMessageType.System;
	int 	 ModelType      = UserMessageModelType.Vertical;
	String   UpdateTime;
	boolean  hasRead        = false;
	
	
	
	public int getMessageType() {
		return MessageType;
	}

	public void setMessageType(int type) {
		MessageType = type;
	}

	public int getModelType() {
		return ModelType;
	}

	public void setModelType(int modelType) {
		ModelType = modelType;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	
	public boolean isRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}
	

	
	/**
	 * Parses the string and delegates to the JSONObject overload. Returns false for null
	 * arguments, unparseable text or a null parse result.
	 */
	public static boolean parser(String Json, UserMessageInfo message) {
		boolean result = false;
		if ( (Json != null) && (message != null) ) {
			try {
				JSONObject infos  = JSONObject.parseObject(Json);
				if ( infos != null ) {
					result = parser(infos, message);
				}
			} catch (Exception e) {
				result = false;
			}

		}
		return result;
	}
	
	/**
	 * Returns true even when fields are missing, and false only for null arguments or an
	 * exception. After an exception the message may already be partly filled.
	 */
	public static boolean parser(JSONObject infos, UserMessageInfo message) {
		boolean result = true;
		
		if ( (infos != null) && (message != null) ) {
			try {
				message.setMediaId(infos.optString("bnid"));
				message.setTitle(infos.optString("title"));
				message.setModelType(infos.optInt("type"));
				message.setImageUrl(infos.optString("img"), 0, true);
				// a "cattype" of 1 (or none) marks a system message
				if ( 1 == infos.optInt("cattype", 1) ) {
					message.setMessageType(UserMessageType.System);
				}else {
					message.setMessageType(UserMessageType.Personal);
					// Only personal messages take isread from the JSON: 1 means read and any other
					// value unread. System messages keep false here and get their state from
					// UserMessageCenter.parser.
					message.setHasRead(1 == infos.optInt("isread"));
				}


				
				// A numeric jump such as "12" gives type "6", action id "12" and the jumpcat value
				// as sub-action. Any other jump value gives type "1" and is stored as the website.
				if ( Validator.IsNumber(infos.optString("jump")) ) {
					message.setType("6");
					message.setActionId(infos.optString("jump"));
					message.setSubActionId(infos.optString("jumpcat"));
				}else {
					message.setType("1");
					message.setWebSite(infos.optString("jump"));
				}
				
				// A non-empty weburl takes precedence. It resets the type to "1" even after a
				// numeric jump, though the action ids set above are left in place.
				if ( Validator.isEffective(infos.optString("weburl")) ) {
					message.setType("1");
					message.setWebSite(infos.optString("weburl"));
				}
				
				
				 
				message.setDescription(infos.optString("content"));
				message.setSubDescription(infos.optString("params"));
				message.setUpdateTime(infos.optString("uptime"));
				message.setReleaseTime(infos.optString("createtime"));

			} catch (Exception e) {
				result = false;
			}
		}else {
			result = false;
		}
		
		
		return result;
	}
	
	
}
