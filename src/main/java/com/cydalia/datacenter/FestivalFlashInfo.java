/*
 * Holds settings for a festival flash image on top of ImageAble: a version, start and end times,
 * and a maximum show count.
 */
package com.cydalia.datacenter;

import com.cydalia.util.VeDate;

public class FestivalFlashInfo extends ImageAble {
	int FlashVersion;
	String StartTime;
	String EndTime;
	int MaxShowTimes;
	
	/**
	 * Always true; no field affects the answer.
	 */
	public boolean isShouldLoadRes() {
		return true;
	}
	
	/**
	 * Hands both times to VeDate.compareDate and returns its result unchanged, so the meaning of
	 * the value comes from that method.
	 */
	public int isShouldDisplay() {
		return VeDate.compareDate(StartTime, EndTime);
	}
	

	public int getFlashVersion() {
		return FlashVersion;
	}
	public void setFlashVersion(int flashVersion) {
		FlashVersion = flashVersion;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startDay) {
		StartTime = startDay;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endDay) {
		EndTime = endDay;
	}
	public int getMaxShowTimes() {
		return MaxShowTimes;
	}
	public void setMaxShowTimes(int maxShowTimes) {
		MaxShowTimes = maxShowTimes;
	}
	
	
}
