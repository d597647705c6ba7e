package com.cydalia.db;

/**
 * Pairs columns 0 and 1 of one CITY row, as read by GetCityInfo.
 */
public class CityInfo {

	private String cityid;

	private String cityname;

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
}
