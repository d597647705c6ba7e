package com.cydalia.datacenter;

/**
 * One scanned code kept in the enigmahist table: the content before it was converted, the
 * user's note, the scan time and the picture's path; a row of the history lists.
 */
public class EnigmaInfo extends ImageAble {

	private String oriContent;
	private String note;
	private String time;
	private String imgpath;

	public String getOriContent() {
		return oriContent;
	}

	public void setOriContent(String oriContent) {
		this.oriContent = oriContent;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

}
