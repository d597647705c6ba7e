/*
 * Holds one page of exposure entries parsed from a server JSON answer, along with the answer's
 * error code, message, paging numbers and a caller-chosen data type. The static parser fills a
 * sheet from the JSON text. getCategorysName and getCategorysId turn a separately set category
 * list into matching arrays of labels and ids, keeping only categories that report a positive
 * count. Release releases every held entry before emptying the list.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ExposureSheet extends ListPageAble<ExposureInfo>{
	
	static final String TAG = "ExposureSheet";
	
	/**
	 * Set only through setCategorys; each entry's description is read as a count by the two
	 * category getters.
	 */
	private List<BaseItemInfo> Categorys;
	String ErrorType;
	String Message;
	int exposureType;
	
	
	public int getDataType(){
		return exposureType;
	}
	
	public void setDataType(int type) {
		exposureType = type;
	}
	
	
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
	
	
	void setCategorys(List<BaseItemInfo> cates) {
		Categorys = cates;
	}
	
	
	/**
	 * Returns null when no category list is set or it is empty, but an empty array when categories
	 * exist and none has a positive count.
	 */
	public String[] getCategorysName() {
		String[] ret = null;
		if(Categorys != null) {
			int size = Categorys.size();
			if(size != 0) {
				int num = 0;
				ArrayList<String> result = new ArrayList<String>();
				BaseItemInfo info;
				StringBuilder strBuilder = new StringBuilder();
				for(int i=0; i<size; i++) {
					info = Categorys.get(i);
					num = 0;
					try {
						num = Integer.parseInt(info.getDescription());
					} catch (Exception e) {
					}
					// A description that is not an integer leaves num at 0 and is skipped, as are
					// zero and negative counts; a category named Food with description "3" yields
					// "Food (3)".
					if(num > 0) {
						strBuilder.append(info.getName()).append(" (").append(num).append(")");
						result.add(strBuilder.toString());
						// The builder is emptied so the next label does not begin with this one.
						strBuilder.delete(0, strBuilder.length());
					}
				}
				size = result.size();
				ret = new String[size];
				for(int i=0; i<size; i++) {
					ret[i] = result.get(i);
				}
				result.clear();
			}
		}
		return ret;
	}
	
	
	/**
	 * Applies the same filter as getCategorysName, so both arrays list the same categories in the
	 * same order and index i of one matches index i of the other.
	 */
	public String[] getCategorysId() {
		String[] ret = null;
		if(Categorys != null) {
			int size = Categorys.size();
			if(size != 0) {
				int num = 0;
				ArrayList<String> result = new ArrayList<String>();
				BaseItemInfo info;
				for(int i=0; i<size; i++) {
					info = Categorys.get(i);
					num = 0;
					try {
						num = Integer.parseInt(info.getDescription());
					} catch (Exception e) {
					}
					if(num > 0) {
						result.add(info.getId());
					}
				}
				size = result.size();
				ret = new String[size];
				for(int i=0; i<size; i++) {
					ret[i] = result.get(i);
				}
				result.clear();
			}
		}
		return ret;
	}
	
	
	@Override
	public void Release() {
		ExposureInfo obj = null;
		int len = getSize();
		for(int i=0; i<len; i++) {
			obj = getItem(i);
			if(obj != null) {
				obj.Release();
			}
		}
		clear();
	}
	
	
	/**
	 * Returns false for null or empty text or a null sheet, without touching the sheet. It also
	 * returns false, after printing the stack trace, when parsing throws; by then the data type,
	 * error type and a fresh item list may already be set. Message, pages and page are written
	 * only when present, so earlier values stay otherwise.
	 */
	public static boolean parser(Context app, String strJson, ExposureSheet exposureSheet, int type) {
		if(strJson == null || "".equals(strJson) || exposureSheet == null)
        	return false;
		
		try {
			JSONObject infos = JSONObject.parseObject(strJson);
			ExposureInfo eInfo;
			List<ExposureInfo> exposures = new ArrayList<ExposureInfo>();
			exposureSheet.setObjects(exposures);
			exposureSheet.setDataType(type);
			
			exposureSheet.setErrorType(infos.optString("errno"));
			
			if(infos.has("message"))
                exposureSheet.setMessage(infos.getString("message"));
			
			if (infos.has("pages")) 
				exposureSheet.setRemoteTotalPageNum(infos.optInt("pages"));
			
			if(infos.has("page"))
	        	exposureSheet.setCurRemotePage(infos.optInt("page"));
			
			if(infos.has("results")) {
				JSONArray array = infos.getJSONArray("results");
				int Size = array.length();
				for(int i=0; i<Size; i++) {
					eInfo = new ExposureInfo();
					// Each element of results becomes a new ExposureInfo, parsed with mode 1 and
					// appended in array order to the list passed to setObjects.
					ExposureInfo.parser(array.getJSONObject(i), 1, eInfo);
					exposures.add(eInfo);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
