/*
 * Rebuilds a MakecodeInfo from a parcel of six strings, turning the three numbers among them back
 * from text.
 */
package com.cydalia.qrcode.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.util.DataConverter;

/**
 * Reads a MakecodeInfo back from the string array its writeToParcel writes.
 */
public class MakecodeInfoCreator implements Parcelable.Creator<MakecodeInfo> {

	public MakecodeInfo createFromParcel(Parcel source) {
		String[] strings = new String[6];
		// The array must have the length that was written, or the read fails. The indices must
		// follow the writer's order: name, description, type, status, code, url.
		source.readStringArray(strings);
		MakecodeInfo info = new MakecodeInfo();
		info.setName(strings[0]);
		info.setDescription(strings[1]);
		info.setType(DataConverter.parseInt(strings[2]));
		info.setStatus(DataConverter.parseInt(strings[3]));
		info.setCode(DataConverter.parseInt(strings[4]));
		info.setUrl(strings[5]);
		return info;
	}

	public MakecodeInfo[] newArray(int size) {
		return new MakecodeInfo[size];
	}
}
