/*
 * Describes one courier company: id, name, code, pinyin, phone and image, plus display defaults
 * for delivery speed and freight and two UI flags for edit mode and selection. parserJson and
 * makeJson read and write JSON using the keys exid, exname, com, pinyin, phone and img. The
 * Parcelable methods copy a smaller subset of these fields. getFirstChar gives the uppercase first
 * pinyin letter, or # when there is none.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.shopping.TimeSpanInfo;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExpressCompanyInfo extends ImageAble implements Parcelable{
	private String companyId;
	private String companyName;
	private String companyCode;
	private String pinYin;
	private String companyPhone;
	
	String OpenTime;
	/**
	 * These defaults hold until a setter replaces them; neither parserJson nor the parcel creator
	 * sets them.
	 */
	String DeliverySpeed = "1-2天";
	TimeSpanInfo DeliveryTimeSpan;
	String Freight = "8";//快递运费
	
	private boolean inEditState = false;
	private boolean isSelected = false;
	
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	
	public boolean inEditState() {
		return inEditState;
	}
	public void setEditState(boolean state) {
		inEditState = state;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean select) {
		isSelected = select;
	}
	
	public String getCompanyPinyin() {
		return pinYin;
	}
	public void setCompanyPinyin(String pinyin) {
		pinYin = pinyin;
	}
	/**
	 * Upper-cases the first pinyin character with the English locale, so "shunfeng" gives "S";
	 * when Validator.isEffective rejects the pinyin the result is "#".
	 */
	public String getFirstChar() {
		if(Validator.isEffective(pinYin)) {
			return pinYin.substring(0, 1).toUpperCase(Locale.ENGLISH);
		} else {
			return "#";
		}
	}
	
	public String getCompanyCode() {
		return companyCode;
	}
	public void setCompanyCode(String code) {
		companyCode = code;
	}
	public String getCompanyName() {
		// Never null: an unset name reads as the empty string.
		return companyName==null?"":companyName;
	}
	public void setCompanyName(String name) {
		companyName = name;
	}
	
	public String getOpenTime() {
		return OpenTime;
	}
	public void setOpenTime(String timeStamp) {
		OpenTime = timeStamp;
	}
	
	public String getCompanyPhone() {
		return companyPhone;
	}
	public void setCompanyPhone(String companyPhone) {
		this.companyPhone = companyPhone;
	}
	public String getDeliverySpeed() {
		return DeliverySpeed;
	}
	public void setDeliverySpeed(String deliverySpeed) {
		DeliverySpeed = deliverySpeed;
	}
	public TimeSpanInfo getDeliveryTimeSpan() {
		return DeliveryTimeSpan;
	}
	public void setDeliveryTimeSpan(TimeSpanInfo deliveryTimeSpan) {
		DeliveryTimeSpan = deliveryTimeSpan;
	}
	
	public String getDeliveryTime() {
		// Both delivery getters return null until a TimeSpanInfo is set.
		return DeliveryTimeSpan==null?null:DeliveryTimeSpan.getDescription();
	}
	
	public String getDeliveryDay() {
		return DeliveryTimeSpan==null?null:DeliveryTimeSpan.getDay();
	}
	
	public String getFreight() {
		return Freight;
	}
	public void setFreight(String freight) {
		Freight = freight;
	}
	
	@Override
	public void Release() {
		super.Release();
		DeliveryTimeSpan = null;
	}
	
	
	/**
	 * Returns null instead of throwing when the text cannot be parsed or a field read fails;
	 * delivery speed, freight, open time and time span keep their defaults.
	 */
	public static ExpressCompanyInfo parserJson(String json) {
		ExpressCompanyInfo ret = null;
		try {
			JSONObject obj = JSONObject.parseObject(json);
			ret = new ExpressCompanyInfo();
			ret.setCompanyId(obj.optString("exid"));
			ret.setCompanyName(obj.optString("exname"));
			ret.setCompanyCode(obj.optString("com"));
			ret.setCompanyPinyin(obj.optString("pinyin"));
			ret.setImageUrl(obj.optString("img"), true);
			ret.setCompanyPhone(obj.optString("phone"));
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}
	
	/**
	 * Writes the same six keys parserJson reads, so a parsed object written back keeps its fields;
	 * the name is written raw and may be null, unlike what getCompanyName returns.
	 */
	public JSONObject makeJson() {
		JSONObject obj = new JSONObject();
		obj.put("exid", companyId);
		obj.put("exname", companyName);
		obj.put("com", companyCode);
		obj.put("pinyin", pinYin);
		obj.put("phone", companyPhone);
		obj.put("img", getImageUrl());
		return obj;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(companyId);
		dest.writeString(companyName);
		dest.writeString(companyCode);
		dest.writeString(pinYin);
		dest.writeStringList(getImageUrls());
	}
	
	public static final Parcelable.Creator<ExpressCompanyInfo> CREATOR 
		= new Parcelable.Creator<ExpressCompanyInfo>() {
			@Override
			public ExpressCompanyInfo createFromParcel(Parcel source) {
				ExpressCompanyInfo info = new ExpressCompanyInfo();
				String str = null;
				str = source.readString();
				info.setCompanyId(str);
				str = source.readString();
				info.setCompanyName(str);
				str = source.readString();
				info.setCompanyCode(str);
				str = source.readString();
				info.setCompanyPinyin(str);
				
				List<String> urls = new ArrayList<String>();
				source.readStringList(urls);
				info.setImageUrl(urls, true);
				
				return info;
			}
			
			@Override
			public ExpressCompanyInfo[] newArray(int size) {
				return new ExpressCompanyInfo[size];
			}
	};
	
}
