package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;

/**
 * The trace of an order's or a drug's way: the answer's errno, the tip (company or first query),
 * the tracking id and the stations passed.
 */
public class TracerInfo implements Parcelable {

	private String errorType;
	private String tip;
	private String tracerID;
	private List<TrailInfo> trails;

	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getTracerID() {
		return tracerID;
	}

	public void setTracerID(String tracerID) {
		this.tracerID = tracerID;
	}

	public List<TrailInfo> getTrails() {
		return trails;
	}

	public void setTrails(List<TrailInfo> trails) {
		this.trails = trails;
	}

	/**
	 * Reads an order trace answer: errno, "id" (the tracking id), "tip" (the company) and "trails",
	 * each station with its "name" and "time". False when json is no such answer.
	 */
	public static boolean parserForOrder(String json, TracerInfo info) {
		if (json == null || info == null) return false;
		try {
			JSONObject infos = JSONObject.parseObject(json);
			info.setErrorType(infos.optString("errno"));
			info.setTracerID(infos.optString("id"));
			info.setTip(infos.optString("tip"));
			JSONArray array = infos.optJSONArray("trails");
			List<TrailInfo> trails = new ArrayList<TrailInfo>();
			for (int i = 0; array != null && i < array.size(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj == null) continue;
				TrailInfo trail = new TrailInfo();
				trail.setName(obj.optString("name"));
				trail.setStayTime(obj.optString("time"));
				trails.add(trail);
			}
			info.setTrails(trails);
			return true;
		} catch (Exception e) {
			info.setErrorType("254");
			return false;
		}
	}

	public int describeContents() {
		return 0;
	}

	/** errno, tip and id as one array, then the stations; read back in the same order. */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { errorType, tip, tracerID });
		dest.writeTypedList(trails);
	}

	public static final Parcelable.Creator<TracerInfo> CREATOR = new Parcelable.Creator<TracerInfo>() {
		public TracerInfo createFromParcel(Parcel source) {
			String[] data = new String[3];
			source.readStringArray(data);
			TracerInfo info = new TracerInfo();
			info.setErrorType(data[0]);
			info.setTip(data[1]);
			info.setTracerID(data[2]);
			info.setTrails(source.createTypedArrayList(TrailInfo.CREATOR));
			return info;
		}

		public TracerInfo[] newArray(int size) {
			return new TracerInfo[size];
		}
	};

}
