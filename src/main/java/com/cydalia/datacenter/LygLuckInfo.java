package com.cydalia.datacenter;

/**
 * One lottery chance of the user: what it is, how many and when.
 */
public class LygLuckInfo {

	private String content;
	private String count;
	private String time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
