/*
 * Tracks a product the user uploads: its name, code, local image path and category, plus state for
 * a user-supplied name that others vote on. The upload, edit and vote flags only move one way.
 * markUploaded, markNotEditable, setVoted and disableVote each set a fixed value, and none of them
 * resets it.
 */
package com.cydalia.datacenter;

public class UploadCommodityInfo extends ImageAble {

	private String name;
	private String code;
	private String imagePath;
	private String category;
	private boolean uploaded;//上传成功
	private boolean editable;//是否允许编辑
	/** A name that users uploaded for a product without one: its id, its votes, this user's vote and whether he may still vote. */
	private String ucid;
	/**
	 * The vote count is kept as a string and is never incremented here.
	 */
	private String voteCount;
	private boolean voted;
	private boolean voteEnabled = true;

	{
		// Each instance starts not uploaded and editable. voteEnabled starts true and voted starts
		// false.
		uploaded = false;
		editable = true;
	}

	public final String getImagePath() {
		return imagePath;
	}

	public final void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final String getCategory() {
		return category;
	}

	public final boolean isUploaded() {
		return uploaded;
	}

	public final void markUploaded() {
		this.uploaded = true;
	}

	public final boolean isEditable() {
		return editable;
	}

	public final void markNotEditable() {
		this.editable = false;
	}

	public final String getUcid() {
		return ucid;
	}

	public final void setUcid(String ucid) {
		this.ucid = ucid;
	}

	public final String getVoteCount() {
		return voteCount;
	}

	public final void setVoteCount(String voteCount) {
		this.voteCount = voteCount;
	}

	public final boolean isVoted() {
		return voted;
	}

	public final void setVoted() {
		this.voted = true;
	}

	public final boolean isVoteEnabled() {
		return voteEnabled;
	}

	public final void disableVote() {
		this.voteEnabled = false;
	}

}
