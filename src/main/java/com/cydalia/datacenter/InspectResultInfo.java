/*
 * Holds one inspection result row, builds rows from a JSON array, and passes rows between Android
 * components as a Parcelable. parserInspects reads title, type, qdid and thiscode from each array
 * element into detail, result, id and the refable flag. It never fills CommodityName, so that
 * field stays null unless set elsewhere. writeToParcel and CREATOR must keep the same layout: one
 * four-string array (commodity name, id, detail, result), then a one-element boolean array.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class InspectResultInfo  extends ImageAble implements Parcelable {
	
	String CommodityName;
	String Id;
	String Detail;
	String Result;
	/**
	 * Starts false; the String setter can only turn it on, never back off.
	 */
	boolean Refable = false;
	
	public String getCommodityName() {
		return CommodityName;
	}
	public void setCommodityName(String commodityName) {
		CommodityName = commodityName;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getDetail() {
		return Detail;
	}
	public void setDetail(String detail) {
		Detail = detail;
	}
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		Result = result;
	}
	public boolean IsRefable() {
		return Refable;
	}
	/**
	 * Only the exact string "0" sets the flag true. Any other value, including null, leaves the
	 * current value unchanged, so a reused instance keeps an earlier true.
	 */
	public void setRefable(String refable) {
		if ("0".equals(refable)) {
			Refable = true;
		}
	}
	public void setRefable(boolean refable) {
		Refable = refable;
	}
	
	
	public int describeContents() {
		return 0;
	}

	/**
	 * Only these five values go into the parcel; nothing held by ImageAble is written.
	 */
	public void writeToParcel(Parcel dest, int flags) {		
		String[] strs = {	this.getCommodityName(),
							this.getId(),
							this.getDetail(),	
							this.getResult()
					  	};
		boolean[] bools = { this.IsRefable() };
		dest.writeStringArray(strs);
		dest.writeBooleanArray(bools);
	}
	
	public static final Parcelable.Creator<InspectResultInfo> CREATOR	= new Parcelable.Creator<InspectResultInfo>() {
		public InspectResultInfo createFromParcel(Parcel source) {
			InspectResultInfo info = new InspectResultInfo();
			String[] strs = new String[4]; // commodity name, id, detail, result
			// Reading into a preallocated array needs its length to match what writeToParcel
			// wrote, which is four strings here and one boolean below.
			source.readStringArray(strs);
			info.setCommodityName(strs[0]);
			info.setId(strs[1]);
			info.setDetail(strs[2]);
			info.setResult(strs[3]);
			
			boolean[] bools = new boolean[1];
			source.readBooleanArray(bools);
			info.setRefable(bools[0]);
			return info;
		}
		public InspectResultInfo[] newArray(int size) {
			return new InspectResultInfo[size];
		}
	};
	
	/**
	 * Appends to inspects rather than replacing its contents, and returns true only when every
	 * element was read. Any exception, such as from a null array, is swallowed and false is
	 * returned, but items added before it stay in the list. For example, if the third element
	 * throws, the first two remain added and the result is false.
	 */
	public static boolean parserInspects(JSONArray InspectsArray,
										 List<InspectResultInfo> inspects) {
		try {
			 int InspectsSize = InspectsArray.length();
			 for (int ii=0; ii< InspectsSize; ii++) {
				 InspectResultInfo inspect = new InspectResultInfo();
				 JSONObject InspectItem = InspectsArray.getJSONObject(ii);
				 inspect.setDetail(InspectItem.getString("title"));
				 inspect.setResult(InspectItem.getString("type"));
				 inspect.setId(InspectItem.getString("qdid"));
				 inspect.setRefable(InspectItem.getString("thiscode"));
				 inspects.add(inspect);
			 }
			 
			 return true;
		}
		catch (Exception e) {
		}
		
		return false;
	}
	
}
