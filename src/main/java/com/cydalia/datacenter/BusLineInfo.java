/*
 * Holds a bus line response: an error code, a store remark, an update time and a list of MediaInfo
 * entries, one per bus line. The static parser fills an existing instance from JSON using
 * fastjson, while parserCorrectBuslineMsg copies errno and msg into a caller-supplied array. The
 * release method frees each entry and drops the list.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BusLineInfo{

	/**
	 * Stays null until a parse finds a "list" array, and release resets it to null.
	 */
	private List<MediaInfo> mBusLineList;
	private String mErrorType;
	private String mStoreRemark;
	private String mUpdateTime;
	private static final String TAG = "BusLineInfo";
	
	public String getErrorType() {
		return mErrorType;
	}
	public void setErrorType(String mErrorType) {
		this.mErrorType = mErrorType;
	}
	public String getStoreRemark() {
		return mStoreRemark;
	}
	public void setStoreRemark(String mStoreRemark) {
		this.mStoreRemark = mStoreRemark;
	}
	public String getUpdateTime() {
		return mUpdateTime;
	}
	public void setUpdateTime(String mUpdateTime) {
		this.mUpdateTime = mUpdateTime;
	}
	public List<MediaInfo> getBusLineList() {
		return mBusLineList;
	}
	public void setBusLineList(List<MediaInfo> mBusLineList) {
		this.mBusLineList = mBusLineList;
	}
	public void release() {
		// Each entry is released before the list is cleared, so no MediaInfo is left holding
		// resources.
		if (mBusLineList != null) {
			for (MediaInfo info : mBusLineList) {
				info.Release();
			}
			mBusLineList.clear();
			mBusLineList = null;
		}
	}
	public static boolean parser(Context context, String json, BusLineInfo sheet) {
		// Returns true once the JSON parses without exception, even if no "list" key exists. On an
		// exception it returns false, and the sheet may already be partly filled.
		if (json == null || sheet == null) {
			return false;
		}

		boolean result = false;
		try {
			JSONObject infos = JSONObject.parseObject(json);
			sheet.setErrorType(infos.optString("errno"));
			// Optional fields are set only when their keys exist, so any previous values stay
			// otherwise.
			if (infos.has("remarkofstore")) {
				sheet.setStoreRemark(infos.optString("remarkofstore"));
			}
			if(infos.has("updatedtime")){
				sheet.setUpdateTime(infos.optString("updatedtime"));
			}
			JSONObject info = null;
			JSONArray array = null;
			if (infos.has("list")) {
				array = infos.optJSONArray("list");
				if (array != null) {
					int l = array.size();
					List<MediaInfo> busLineList = new ArrayList<MediaInfo>();
					for (int i = 0; i < l; i++) {
						info = array.optJSONObject(i);
						// Non-object elements are skipped, so the list can be shorter than the
						// JSON array.
						if (info != null) {
							MediaInfo singleBusLine = new MediaInfo();
							
							if(info.has("buslineid")){
								singleBusLine.setMediaId(info.optString("buslineid"));
							}
							
							if(info.has("title")){
								singleBusLine.setTitle(info.optString("title"));
							}
							
							if(info.has("remarksimple")){
								singleBusLine.setSubDescription(info.optString("remarksimple"));
							}
							
							if(info.has("remarkdetail")){
								singleBusLine.setDescription(info.optString("remarkdetail"));
							}
							
							// Each image URL string becomes one BaseItemInfo. If "img" exists but
							// is not an array, the details are set to null.
							if(info.has("img")){
								List<BaseItemInfo> busLineimgList = null;
								JSONArray imgArray = info.optJSONArray("img");
									
								if(imgArray != null){
									busLineimgList = new ArrayList<BaseItemInfo>();
									BaseItemInfo busImgInfo = null;
									int imgSize = imgArray.size();
									for(int j = 0; j < imgSize;j++){
										busImgInfo = new BaseItemInfo();
										busImgInfo.setImageUrl(imgArray.optString(j), 0, true);
										busLineimgList.add(busImgInfo);
									}
								}
								singleBusLine.setDetails(busLineimgList);
							}
							busLineList.add(singleBusLine);
						}
					}// end for
					// Each successful parse builds a new list and sets it in place of the previous
					// one.
					sheet.setBusLineList(busLineList);
				}
			}
			result = true;
		} catch (Exception ex) {

		}
		return result;
	}

	
	//纠正标点报文解析
	public static boolean parserCorrectBuslineMsg(Context context, String json, String[] res){
		// The array needs at least two slots: index 0 receives errno and index 1 receives msg.
		// Slots keep their old values when a key is absent, and a parse exception returns false.
		if (json == null || res == null) {
			return false;
		}
		boolean result = false;
		try {
			JSONObject infos = JSONObject.parseObject(json);
			if(infos.has("errno")){
				res[0] = infos.optString("errno");
			}
			
			if(infos.has("msg")){
				res[1] = infos.optString("msg");
			}
			result = true;
		} catch (Exception ex) {
			result = false;
		}
		return result;
	}
}
