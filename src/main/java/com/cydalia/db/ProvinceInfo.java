package com.cydalia.db;

/**
 * Pairs columns 0 and 1 of one PROVINCE row, as read by GetProvinceInfo.
 */
public class ProvinceInfo {

	private String provinceid;

	private String provincename;

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}
}
