/*
 * A dictionary entry with ids, barcode, title, note and a list of explanation items. parser turns
 * a JSON array of content/mediaurl objects into BaseItemInfo explanations. Release frees each
 * explanation and drops the list, after which getSize returns 0.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WccDictionaryItem {
	
	String Pkid;
	String Type;
	String Barcode;
	String Title;
	String Note;
	List<BaseItemInfo> Explains;

	

	public String getBarcode() {
		return Barcode;
	}

	public void setBarcode(String barcode) {
		Barcode = barcode;
	}

	public String getPkid() {
		return Pkid;
	}

	public void setPkid(String pkid) {
		Pkid = pkid;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getNote() {
		return Note;
	}

	public void setNote(String note) {
		Note = note;
	}
	
	public int getSize(){
		return Explains == null ? 0 : Explains.size();
	}

	public List<BaseItemInfo> getExplains() {
		return Explains;
	}

	public void setExplains(List<BaseItemInfo> explains) {
		Explains = explains;
	}

	public void Release(){
		if(Explains != null){
			for(BaseItemInfo info : Explains){
				info.Release();
			}
			Explains.clear();
			Explains = null;
		}
	}

	/**
	 * Returns false for null input or on any exception, which is swallowed. The list is set on
	 * info only after the whole array is read, so a failure leaves info's previous explanations in
	 * place.
	 */
	public static boolean parser(Context app, JSONArray arrays, 
			WccDictionaryItem info){
		boolean result = false;

		try {
			if (arrays == null || info == null) {
				return result;
			}
			int size = arrays.length();
			JSONObject itemNode;
			List<BaseItemInfo> explains = new ArrayList<BaseItemInfo>();
			BaseItemInfo explain;
			// One BaseItemInfo per array element, kept in array order.
			for (int i  = 0; i < size; i++) {
				itemNode = arrays.getJSONObject(i);
				explain = new BaseItemInfo();
				explain.setDescription(itemNode.optString("content"));
				explain.setMediaUrl(itemNode.optString("mediaurl"));
				explains.add(explain);
			}
			info.setExplains(explains);
			result = true;
		} catch (Exception ex) {
		}
		return result;
	}
}
