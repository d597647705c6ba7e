package com.cydalia.datacenter;

/**
 * A function entry of the home page ("row2"): its id, title, icon and where it jumps to.
 */
public class FunctionItemInfo extends ImageAble {

	private int id;
	private String title;
	private int jumpType;
	private String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getJumpType() {
		return jumpType;
	}

	public void setJumpType(int jumpType) {
		this.jumpType = jumpType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
