package com.cydalia.shopping;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

/**
 * A freight charge: its type ("1" paid in points, "2" in money) and its amount, as "ftype" and
 * "fvalue" of the order requests and replies. The mall screens call the type Type and the amount
 * Fare or Amount.
 */
public class FareInfo implements Parcelable {

	private String FareType;
	private String Value;

	public String getFareType() {
		return FareType;
	}

	public void setFareType(String fareType) {
		FareType = fareType;
	}

	public String getType() {
		return getFareType();
	}

	public void setType(String type) {
		setFareType(type);
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public String getFare() {
		return getValue();
	}

	public void setFare(String fare) {
		setValue(fare);
	}

	public String getAmount() {
		return getValue();
	}

	public JSONObject toJsonObject() {
		JSONObject obj = new JSONObject();
		obj.put("ftype", FareType);
		obj.put("fvalue", Value);
		return obj;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(FareType);
		dest.writeString(Value);
	}

	public static final Parcelable.Creator<FareInfo> CREATOR = new Parcelable.Creator<FareInfo>() {
		public FareInfo createFromParcel(Parcel source) {
			FareInfo fare = new FareInfo();
			fare.setFareType(source.readString());
			fare.setValue(source.readString());
			return fare;
		}

		public FareInfo[] newArray(int size) {
			return new FareInfo[size];
		}
	};
}
