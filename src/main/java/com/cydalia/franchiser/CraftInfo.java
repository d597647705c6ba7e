/*
 * Holds one craft entry parsed from a JSON object: an error code and message, an info source, a
 * FranchiserBaseInfo with name, follower count and id, and a list of MediaInfo details. parser
 * fills an instance the caller supplies, and Release frees the nested objects once they are no
 * longer needed.
 */
package com.cydalia.franchiser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/*
 * 手艺信息
 */
public class CraftInfo {

	String ErrorType, Message;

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

	// 信息来源
	String InfoSource;

	public String getInfoSource() {
		return InfoSource;
	}

	public void setInfoSource(String infoSource) {
		InfoSource = infoSource;
	}

	FranchiserBaseInfo BaseInfo;

	public FranchiserBaseInfo getBaseInfo() {
		return BaseInfo;
	}

	public void setBaseInfo(FranchiserBaseInfo baseInfo) {
		BaseInfo = baseInfo;
	}

	List<MediaInfo> Details;

	public List<MediaInfo> getDetails() {
		return Details;
	}

	public void setDetails(List<MediaInfo> details) {
		Details = details;
	}

	/**
	 * Releases each detail and the base info, then drops both references, so the getters return
	 * null afterwards; a second call does nothing because both branches check for null.
	 */
	public void Release() {
		if (Details != null) {
			for (MediaInfo info : Details)
				info.Release();
			Details.clear();
			Details = null;
		}
		if (BaseInfo != null) {
			BaseInfo.Release();
			BaseInfo = null;
		}
	}

	public static boolean parser(String json, CraftInfo info) {
		if (null == json || "".equals(json) || null == info)
			return false;
		try {
			JSONObject Obj = JSONObject.parseObject(json);
			// The base info is attached before any key is read, so after a successful parse
			// getBaseInfo is non-null even when shortname, fanscount and zmid are all absent.
			FranchiserBaseInfo baseInfo = new FranchiserBaseInfo();
			info.setBaseInfo(baseInfo);
			if (Obj.has("errno"))
				info.setErrorType(Obj.optString("errno"));
			if (Obj.has("msg"))
				info.setMessage(Obj.optString("msg"));
			if (Obj.has("source"))
				info.setInfoSource(Obj.optString("source"));
			if (Obj.has("shortname"))
				baseInfo.setName(Obj.optString("shortname"));
			if (Obj.has("fanscount"))
				baseInfo.setFollowNums(Obj.optString("fanscount"));
			if (Obj.has("zmid"))
				baseInfo.setId(Obj.optString("zmid"));
			// Details stays unset when "lists" is missing; otherwise each array element becomes
			// one MediaInfo in array order, with only the keys that element carries set on it.
			if (Obj.has("lists")) {
				JSONArray array = Obj.optJSONArray("lists");
				List<MediaInfo> list = new ArrayList<MediaInfo>();
				info.setDetails(list);
				int len = array.length();
				for (int i = 0; i < len; i++) {
					JSONObject mediaObj = array.optJSONObject(i);
					MediaInfo mediaInfo = new MediaInfo();
					if (mediaObj.has("id"))
						mediaInfo.setMediaId(mediaObj.optString("id"));
					if (mediaObj.has("subject"))
						mediaInfo.setDescription(mediaObj.optString("subject"));

					if (mediaObj.has("imgurl"))
						mediaInfo.setImageUrl(mediaObj.getString("imgurl"),
								19, true);
					list.add(mediaInfo);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
