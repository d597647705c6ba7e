/*
 * Parcelable model of one delivery time span, with its start and end times held as strings. The
 * description and day label fall back to text computed from those times when their own fields are
 * not set. The parcel stores the getter values, so the computed text is what travels.
 */
package com.cydalia.shopping;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;

public class TimeSpanInfo implements Parcelable {	
	String Type;
	String Status;
	String Description;
	String StartTime;
	String EndTime;
	String DayCN;
	
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getDescription() {
		// Without an explicit description, this shows the start and end as hour-minute text joined
		// by a hyphen.
		return Validator.isEffective(Description) ? Description : VeDate.getHHmm(getStartTime()) + "-" + VeDate.getHHmm(getEndTime());
	}
	public void setDescription(String description) {
		Description = description;
	}
	public void setDayCN(String dayCN) {
		DayCN = dayCN;
	}
	public String getDayCN() {		
		String desc = "";
		if (Validator.isEffective(DayCN)) {
			desc = DayCN;
		}else{
			// Picks the label from the days remaining until the start time: 1 is today, 2 tomorrow
			// and 3 the day after. At 4 or more it is daysRemain - 1 followed by a "days later"
			// suffix, so 5 gives "4天后". Anything below 1 is marked as past.
			long daysRemain = VeDate.DaysRemain(getStartTime());
			if (daysRemain == 1)
				desc += "今天";
			else if (daysRemain == 2)
				desc += "明天";
			else if (daysRemain == 3)
				desc += "后天";
			else if (daysRemain >= 4)
				desc += (daysRemain - 1) + "天后";
			else
				desc += "过去";
		}
		return desc;
	}
	public String getDay() {
		return VeDate.getDay(getStartTime());
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// These six strings are written in a fixed order that createFromParcel reads back by
		// index, so both must change together. Because the derived description and day label are
		// written, they come back as explicit fields after a round trip.
		String[] Strdata = {
				this.getType(),
				this.getStatus(),
				this.getDescription(),
				this.getStartTime(),
				this.getEndTime(),
				this.getDayCN(),
		};
		dest.writeStringArray(Strdata);
	}
	
    public static final Parcelable.Creator<TimeSpanInfo> CREATOR = new Parcelable.Creator<TimeSpanInfo>() {
		public TimeSpanInfo createFromParcel(Parcel source) {
			TimeSpanInfo info = new TimeSpanInfo();
			String[] strs = new String[6];
			source.readStringArray(strs);
			info.setType(strs[0]);
			info.setStatus(strs[1]);
			info.setDescription(strs[2]);
			info.setStartTime(strs[3]);
			info.setEndTime(strs[4]);
			info.setDayCN(strs[5]);
			return info;
		}

		public TimeSpanInfo[] newArray(int size) {
			return new TimeSpanInfo[size];
		}
	};
	
	/**
	 * Only the start and end times go into the JSON.
	 */
	public JSONObject toJsonObject() {
		JSONObject reJo = new JSONObject();	
		reJo.put("start", this.getStartTime());
		reJo.put("end", this.getEndTime());
		return reJo;
	}
}
