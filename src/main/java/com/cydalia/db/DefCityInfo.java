/*
 * Holds one DEFCITY row from DataHelper.GetDefCityInfo: the id from column 0 and the name from
 * column 1, both null until set.
 */
package com.cydalia.db;

public class DefCityInfo {
	
	private String defCityid;
	
	private String defCity;

	public String getDefCityid() {
		return defCityid;
	}

	public void setDefCityid(String defCityid) {
		this.defCityid = defCityid;
	}

	public String getDefCity() {
		return defCity;
	}

	public void setDefCity(String defCity) {
		this.defCity = defCity;
	}
	
	

}
