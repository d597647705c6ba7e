/*
 * Holds one home page element as plain fields with getters and setters and no checks; the times
 * stay strings, and nothing here compares them or chooses between an id and a url.
 */
package com.cydalia.datacenter;

/**
 * One element of a home page row: titles, picture, the times of a timed event (start, end, now
 * of the server), its type and where it jumps to (id or url), and the two status tips.
 */
public class HomePageItemInfo extends ImageAble {

	/**
	 * Kept apart from the int id below; nothing in this class links the two.
	 */
	private String bdid;
	private int id;
	private String title;
	private String subTitle1;
	private String subTitle2;
	private String subTitle3;
	/**
	 * Kept as raw strings; this class neither parses nor compares them.
	 */
	private String startTime;
	private String endTime;
	private String currentTime;
	/**
	 * type and jumpType are separate ints, and both are 0 until set.
	 */
	private int type;
	private int jumpType;
	/**
	 * One string holds either an id or a url; this class does not record which.
	 */
	private String idOrUrl;
	/**
	 * Stored and returned by reference, so a caller's changes to the array show in this item; its
	 * length is not checked here.
	 */
	private String[] statusArray;

	public String getBdid() {
		return bdid;
	}

	public void setBdid(String bdid) {
		this.bdid = bdid;
	}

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

	public String getSubTitle1() {
		return subTitle1;
	}

	public void setSubTitle1(String subTitle1) {
		this.subTitle1 = subTitle1;
	}

	public String getSubTitle2() {
		return subTitle2;
	}

	public void setSubTitle2(String subTitle2) {
		this.subTitle2 = subTitle2;
	}

	public String getSubTitle3() {
		return subTitle3;
	}

	public void setSubTitle3(String subTitle3) {
		this.subTitle3 = subTitle3;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getJumpType() {
		return jumpType;
	}

	public void setJumpType(int jumpType) {
		this.jumpType = jumpType;
	}

	public String getIdOrUrl() {
		return idOrUrl;
	}

	public void setIdOrUrl(String idOrUrl) {
		this.idOrUrl = idOrUrl;
	}

	public String[] getStatusArray() {
		return statusArray;
	}

	public void setStatusArray(String[] statusArray) {
		this.statusArray = statusArray;
	}

}
