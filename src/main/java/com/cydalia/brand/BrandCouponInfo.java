/*
 * Holds the fields of one brand coupon as plain get/set pairs on top of ImageAble. Two getters
 * derive values instead of returning a field: the remaining-days count is computed from EndTime on
 * every call, and the duration text is built from the start and end times whenever a start time is
 * set.
 */
package com.cydalia.brand;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.util.VeDate;

public class BrandCouponInfo extends ImageAble {
	
	/**
	 * Stays -1 unless the parser finds a "num" key, so -1 marks a count that was never supplied.
	 */
	int num=-1;
	String ID;
	String Title;
	String Name;
	String StartTime;
	String EndTime;
	String Duration;
	String Suppliers;
	String Description;
	String Code;
	String CodeUrl;
	
	boolean isKept;
	
	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
	
	public String getID() {
		return ID;
	}
	
	public void setID(String id) {
		this.ID = id;
	}

	public boolean isKept() {
		return isKept;
	}

	public void setKept(boolean isKept) {
		this.isKept = isKept;
	}

	public String getTitle() {
		return Title;
	}
	
	public void setTitle(String title) {
		Title = title;
	}
	
	public String getName() {
		return Name;
	}
	
	public void setName(String name) {
		Name = name;
	}
	/**
	 * Not cached: VeDate.DaysRemain is called on the current EndTime each time, so the value
	 * follows the clock and any later setEndTime.
	 */
	public long getRemainTime() {
		return VeDate.DaysRemain(EndTime);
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

	/**
	 * A set StartTime takes priority over a stored Duration: start "A" and end "B" give "A~B", and
	 * the Duration field is used only while StartTime is null.
	 */
	public String getDuration() {
		if (StartTime!=null)
		{
			return StartTime + "~" + EndTime;
		}
		else
		{
			return Duration;
		}
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}
	
	
	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getCodeUrl() {
		return CodeUrl;
	}

	public void setCodeUrl(String codeUrl) {
		CodeUrl = codeUrl;
	}

	public void Print(String s) {
	}

	public String getSuppliers() {
		return Suppliers;
	}

	public void setSuppliers(String suppliers) {
		Suppliers = suppliers;
	}
	
	@Override
	public void Release() {
		super.Release();
	}
	
}
