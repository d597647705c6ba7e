/*
 * Plain holder for one city's banknote check tally: counts of notes that passed and failed, plus
 * the records of the failed ones, as filled by RMBInfoParser.
 */
package com.cydalia.datacenter;

import java.util.List;

public class RMBStatistaicItem extends ImageAble {

	String                         CityName ;
	int                                Passednum ;
	int                                Unpassednum;
	/**
	 * Stays null until set; RMBInfoParser always sets a list, possibly empty.
	 */
	List<RMBInfo>              UnpassedHist;
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	public int getPassednum() {
		return Passednum;
	}
	public void setPassednum(int passednum) {
		Passednum = passednum;
	}
	public int getUnpassednum() {
		return Unpassednum;
	}
	public void setUnpassednum(int unpassednum) {
		Unpassednum = unpassednum;
	}
	public List<RMBInfo> getUnpassedHist() {
		return UnpassedHist;
	}
	public void setUnpassedHist(List<RMBInfo> unpassedHist) {
		UnpassedHist = unpassedHist;
	}
	
}
