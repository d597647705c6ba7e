/*
 * A delivery-type option that carries its own list of pay-type options. It is parcelled as a
 * two-string array holding type and description, followed by a typed list of OptionInfo, and
 * createFromParcel must read these parts in that same order.
 */
package com.cydalia.shopping;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DeliverTypeOptionInfo extends OptionInfo {
	
	public static final Parcelable.Creator<DeliverTypeOptionInfo> CREATOR = new Parcelable.Creator<DeliverTypeOptionInfo>() {
		@Override
		public DeliverTypeOptionInfo[] newArray(int size) {
			return new DeliverTypeOptionInfo[size];
		}

		@Override
		public DeliverTypeOptionInfo createFromParcel(Parcel source) {
			DeliverTypeOptionInfo info = new DeliverTypeOptionInfo();
			// Sized 2 to match the two strings that writeToParcel writes.
			String[] strs = new String[2];
			source.readStringArray(strs);
			info.setType(strs[0]);
			info.setDescription(strs[1]);			
			List<OptionInfo> pays = new ArrayList<OptionInfo>();
			// The nested items are rebuilt with OptionInfo.CREATOR, so they come back as
			// OptionInfo.
			source.readTypedList(pays, OptionInfo.CREATOR);
			info.setPayTypeOptions(pays);
			return info;
		}
	};
	
	List<OptionInfo> PayTypeOptions;
	
	public List<OptionInfo> getPayTypeOptions() {
		return PayTypeOptions;
	}
	public void setPayTypeOptions(List<OptionInfo> payTypeOptions) {
		PayTypeOptions = payTypeOptions;
	}
	/**
	 * Empties the list object itself before dropping it, so anyone else holding that list sees it
	 * empty too.
	 */
	public void Release() {
		if (PayTypeOptions != null) {
			PayTypeOptions.clear();
			PayTypeOptions = null;
		}
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		String[] Strdata = {getType(),getDescription()};
		dest.writeStringArray(Strdata);
		dest.writeTypedList(getPayTypeOptions());
	}
}
