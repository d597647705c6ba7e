/*
 * Holds a store's business entry and carries it between components as a Parcelable by packing its
 * three strings into one string array.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A store's business entry: its type (phone, mail, ...), title and content.
 */
public class BusinessInfo implements Parcelable {

	private String type;
	private String title;
	private String content;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * No file descriptors are written, so this returns 0.
	 */
	public int describeContents() {
		return 0;
	}

	/** type, title and content as one array, read back in the same order. */
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads the fields back in this order: type, title, content. Changing the
		// order on only one side mixes up the fields.
		dest.writeStringArray(new String[] { type, title, content });
	}

	public static final Parcelable.Creator<BusinessInfo> CREATOR = new Parcelable.Creator<BusinessInfo>() {
		public BusinessInfo createFromParcel(Parcel source) {
			// The array's length must match the 3 strings writeToParcel wrote, or readStringArray
			// cannot fill it.
			String[] data = new String[3];
			source.readStringArray(data);
			BusinessInfo info = new BusinessInfo();
			info.setType(data[0]);
			info.setTitle(data[1]);
			info.setContent(data[2]);
			return info;
		}

		public BusinessInfo[] newArray(int size) {
			return new BusinessInfo[size];
		}
	};

}
