/*
 * Holds one tag's traffic figures as doubles and passes them between Android components as a
 * Parcelable. Getters return text formatted by DataConverter.GetDouble2, and setters parse text
 * back with DataConverter.parseDouble. Parcelling reuses both, so the values cross the parcel as
 * formatted strings rather than raw doubles.
 */
package com.cydalia.nettest;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.util.DataConverter;

public class NetworkTrafficInfo implements Parcelable{
	/**
	 * Used by CREATOR; the counts start at 0 and the tag starts empty.
	 */
	NetworkTrafficInfo(){}
	/**
	 * Leaves RequestCount at 0, so both per-request getters divide by zero unless setRequestCount
	 * is called.
	 */
	public NetworkTrafficInfo(String tag,double uploadcount,double downloadcount,double totalcount,double timecost)
	{
		Tag = tag;
		UploadCount = uploadcount;
		DownloadCount = downloadcount;
		TotalCount = totalcount;
		Timecost = timecost;
	}
	public NetworkTrafficInfo(String tag,double uploadcount,double downloadcount,double totalcount,double timecost,double requestcount)
	{
		Tag = tag;
		UploadCount = uploadcount;
		DownloadCount = downloadcount;
		TotalCount = totalcount;
		Timecost = timecost;
		RequestCount = requestcount;
	}
	String Tag = "";
	double UploadCount;
	double DownloadCount;
	double TotalCount;
	double Timecost;
	double RequestCount;
	
	public String getTag() {
		return Tag;
	}
	public void setTag(String tag) {
		Tag = tag;
	}
	public String getUploadCount() {
		return DataConverter.GetDouble2(UploadCount);
	}
	public void setUploadCount(String uploadCount) {
		UploadCount = DataConverter.parseDouble(uploadCount);
	}
	public String getDownloadCount() {
		return DataConverter.GetDouble2(DownloadCount);
	}
	public void setDownloadCount(String downloadCount) {
		DownloadCount = DataConverter.parseDouble(downloadCount);
	}
	public String getTotalCount() {
		return DataConverter.GetDouble2(TotalCount);
	}
	public void setTotalCount(String totalCount) {
		TotalCount = DataConverter.parseDouble(totalCount);
	}
	public String getTimecost() {
		return DataConverter.GetDouble2(Timecost);
	}
	public void setTimecost(String timecost) {
		Timecost = DataConverter.parseDouble(timecost);
	}
	
	/**
	 * Average time per request is Timecost / RequestCount; for example, 120 and 4 give 30 before
	 * formatting. A zero count gives Infinity or NaN in double arithmetic.
	 */
	public String getPerDatacostTime() {
		return DataConverter.GetDouble2(Timecost/RequestCount);
	}
	public String getPerDatacost()
	{
		return DataConverter.GetDouble2(TotalCount/RequestCount);
	}

	/**
	 * This value is not passed through GetDouble2, so 3 requests come out as "3.0".
	 */
	public String getRequestCount() {
		return RequestCount+"";
	}
	public void setRequestCount(String requestCount) {
		RequestCount = DataConverter.parseDouble(requestCount);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here fixes the array indexes that createFromParcel reads back.
		String[] Strdata = {Tag,getUploadCount(),getDownloadCount(),getTotalCount(),getTimecost(),getRequestCount()};
		dest.writeStringArray(Strdata);
	}
	
	public final static Parcelable.Creator<NetworkTrafficInfo> CREATOR = new Parcelable.Creator<NetworkTrafficInfo>() {

		@Override
		public NetworkTrafficInfo createFromParcel(Parcel source) {
			NetworkTrafficInfo trafficinfo = new NetworkTrafficInfo();
			// The length 6 must equal the count that writeToParcel wrote, because readStringArray
			// fills an array that is already sized.
			String[] Strdata = new String[6];
			source.readStringArray(Strdata);
			// If a setter throws, the fields after it keep their defaults and the partly filled
			// object is still returned.
			try {
				trafficinfo.setTag(Strdata[0]);
				trafficinfo.setUploadCount(Strdata[1]);
				trafficinfo.setDownloadCount(Strdata[2]);
				trafficinfo.setTotalCount(Strdata[3]);
				trafficinfo.setTimecost(Strdata[4]);
				trafficinfo.setRequestCount(Strdata[5]);
			} catch (Exception e) {
			}
			return trafficinfo;
		}

		@Override
		public NetworkTrafficInfo[] newArray(int size) {
			return new NetworkTrafficInfo[size];
		}
	
	};

}
