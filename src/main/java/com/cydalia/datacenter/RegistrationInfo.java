package com.cydalia.datacenter;

/**
 * A registration news item of a barcode answer ("news" of another type than topic or exposure).
 */
public class RegistrationInfo {

	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
