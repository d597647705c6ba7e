/*
 * Rebuilds a CourierInfo from a parcel: one int, the courier type, then seven strings set in a
 * fixed order.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a CourierInfo back in the order its writeToParcel writes it.
 */
public class CourierInfoCreator implements Parcelable.Creator<CourierInfo> {

	public CourierInfo createFromParcel(Parcel in) {
		CourierInfo info = new CourierInfo();
		// Each read takes the parcel's next value, so reordering these lines shifts every later
		// field.
		info.setCourierType(in.readInt());
		info.setName(in.readString());
		info.setCode(in.readString());
		info.setPhone(in.readString());
		info.setUrl(in.readString());
		info.setNote(in.readString());
		info.setCompanyId(in.readString());
		info.setCompanyCode(in.readString());
		return info;
	}

	public CourierInfo[] newArray(int size) {
		return new CourierInfo[size];
	}
}
