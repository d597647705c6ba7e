package com.cydalia.shopping;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of an order: its type code ("paytype" of a pay type) and the title shown for it.
 */
public class OptionInfo implements Parcelable {

	private String Type;
	private String Description;

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getPayType() {
		return getType();
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { getType(), getDescription() });
	}

	public static final Parcelable.Creator<OptionInfo> CREATOR = new Parcelable.Creator<OptionInfo>() {
		public OptionInfo createFromParcel(Parcel source) {
			String[] strs = new String[2];
			source.readStringArray(strs);
			OptionInfo info = new OptionInfo();
			info.setType(strs[0]);
			info.setDescription(strs[1]);
			return info;
		}

		public OptionInfo[] newArray(int size) {
			return new OptionInfo[size];
		}
	};
}
