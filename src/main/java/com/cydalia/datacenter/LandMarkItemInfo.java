/*
 * Holds one district or landmark entry: id, display name, coordinates kept as strings, pinyin, a
 * hot flag and the owning district id. It also holds fixed Chinese labels for area choices:
 * nearby, all business areas, whole district, whole city and hot business areas.
 */
package com.cydalia.datacenter;

public class LandMarkItemInfo {
	String Lat;
	String Lng;
	String Pinyin;
	boolean isHot = false;
	private String Id;
	private String Name;
	String DistrictId;
    public static final String NearbyAreas = "附近";
    public static final String AllAreas = "全部商区";
    public static final String OneArea = "全区";
    public static final String OneCity = "全市";
    public static final String HotAreas = "热门商区";
    
    
	public String getLat() {
		return Lat;
	}
	public void setLat(String lat) {
		Lat = lat;
	}
	public String getLng() {
		return Lng;
	}
	public void setLng(String lng) {
		Lng = lng;
	}
	public String getPinyin() {
		return Pinyin;
	}
	public void setPinyin(String pinyin) {
		Pinyin = pinyin;
	}
	public boolean isHot() {
		return isHot;
	}
	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}
	/**
	 * Only "1" turns the flag on; any other string leaves it as it was, so this overload can never
	 * clear a true value.
	 */
	public void setHot(String isHot) {
		if ("1".equals(isHot)) this.isHot = true;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id= id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getDistrictId() {
		return DistrictId;
	}
	public void setDistrictId(String districtId) {
		DistrictId = districtId;
	}
}
