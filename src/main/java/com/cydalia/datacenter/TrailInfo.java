/*
 * Parcelable trail point with a name, stay time, integer type and an Android Address, on top of
 * ImageAble.
 */
package com.cydalia.datacenter;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.util.DataConverter;

public class TrailInfo extends ImageAble implements Parcelable {
	String Name;
	Address addr;
	String StayTime;
	int Type;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public Address getAddr() {
		return addr;
	}

	public void setAddr(Address addr) {
		this.addr = addr;
	}

	public String getStayTime() {
		return StayTime;
	}

	public void setStayTime(String stayTime) {
		StayTime = stayTime;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	
	public void Release() {
		super.Release();
		// Drops the address reference after the base class has released its own state.
		addr = null;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The type travels as a decimal string in the third slot and is parsed back with
		// DataConverter.parseInt; image fields from ImageAble are not written.
		String[] Strdata = new String[] {getName(), getStayTime(), ""+getType()};
		dest.writeStringArray(Strdata);
		dest.writeParcelable(getAddr(), flags);
	}

	public static final Parcelable.Creator<TrailInfo> CREATOR = new Parcelable.Creator<TrailInfo>() {
		public TrailInfo createFromParcel(Parcel source) {
			TrailInfo trailinfo = new TrailInfo();
			String[] Strdata = new String[3];
			source.readStringArray(Strdata);
			trailinfo.setName(Strdata[0]);
			trailinfo.setStayTime(Strdata[1]);
			trailinfo.setType(DataConverter.parseInt(Strdata[2]));
			// Read after the string array to match the write order, using Address's class loader
			// so the object can be rebuilt.
			trailinfo.setAddr((Address)source.readParcelable(Address.class.getClassLoader()));
			return trailinfo;
		}

		public TrailInfo[] newArray(int size) {
			return new TrailInfo[size];
		}
	};

	public interface TrailType {
		int Start = 0x0000001;
		int End = 0x0ffffff;
		int LastEnd = 0x0fffffe;
	}
}
