/*
 * A plain holder of seven string fields, each with a getter and a setter that do no checks, on top
 * of the image state that ImageAble keeps; nothing here parses or converts a value.
 */
package com.cydalia.datacenter;

/**
 * One reported fake of a FakeSheet page.
 */
public class FakeItemInfo extends ImageAble {

	/**
	 * Kept exactly as given, like every field here, and null until its setter is called.
	 */
	private String jdid;
	private String city;
	private String contact;
	private String content;
	/**
	 * A plain string: no date parsing happens in this class, so its format is whatever the setter
	 * received.
	 */
	private String date;
	private String plan;
	private String remark;

	public String getJdid() {
		return jdid;
	}

	public void setJdid(String jdid) {
		this.jdid = jdid;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPlan() {
		return plan;
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
