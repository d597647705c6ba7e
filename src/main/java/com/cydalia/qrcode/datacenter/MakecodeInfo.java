/*
 * Carries one generated-code record with defaults and setters and flattens it into a Parcel;
 * CREATOR builds instances back.
 */
package com.cydalia.qrcode.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

public class MakecodeInfo implements Parcelable{
	String name = "";
	String description = "";
	int type = 0;
	int status = 0;
	int code = 201;
	String url = "";
	


	public MakecodeInfo() {
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final void setDescription(String description) {
		this.description = description;
	}
	public final void setType(int type) {
		this.type = type;
	}
	public final void setStatus(int status) {
		this.status = status;
	}
	public final void setCode(int code) {
		this.code = code;
	}
	public final void setUrl(String url) {
		this.url = url;
	}
	public int describeContents() {
		return 0;
	}
	public static final Creator<MakecodeInfo> CREATOR = new MakecodeInfoCreator();

	/**
	 * Writes every field as one string array, in the order name, description, type, status, code,
	 * url, with ints as decimal text (code 201 becomes "201"), so reading must follow that order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		String[] strings = { name, description, type + "", status + "",
				code + "", url };
		dest.writeStringArray(strings);
	}
	
}
