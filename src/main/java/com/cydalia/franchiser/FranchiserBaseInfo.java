/*
 * Holds a franchiser's display data: id, name, follower count, description, followed time, pinyin,
 * approval flag and tag, and a sales flag, on top of what ImageAble provides. Plain getters and
 * setters only; approval is the one flag set from a string.
 */
package com.cydalia.franchiser;

import com.cydalia.datacenter.ImageAble;

public class FranchiserBaseInfo extends ImageAble{
	String	Id;
	String	Name;
	String	FollowNums;
	String	Description;
	String	FollowedTime;
	String	Pinyin;
	boolean followed = false;
	boolean approved = false;
	String ApproveTag;
	boolean	hasSells = false;
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getFollowNums() {
		return FollowNums;
	}
	public void setFollowNums(String followNums) {
		FollowNums = followNums;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getFollowedTime() {
		return FollowedTime;
	}
	public void setFollowedTime(String followedTime) {
		FollowedTime = followedTime;
	}
	public boolean isHasSells() {
		return hasSells;
	}
	public void setHasSells(boolean hasSells) {
		this.hasSells = hasSells;
	}
	public boolean isApproved() {
		return approved;
	}
	/**
	 * "1" sets approval and "0" clears it; any other value, including null, leaves the flag
	 * unchanged, so it starts out false.
	 */
	public void setApproved(String approved) {
		if("1".equals(approved)){
			this.approved = true;
		}else if("0".equals(approved)){
			this.approved = false;
		}
	}
	public boolean isFollowed() {
		return followed;
	}
	public void setFollowed(boolean followed) {
		this.followed = followed;
	}
	
	public String getApproveTag() {
		return ApproveTag;
	}
	public void setApproveTag(String approveTag) {
		ApproveTag = approveTag;
	}
	public String getPinyin() {
		return Pinyin;
	}
	public void setPinyin(String pinyin) {
		Pinyin = pinyin;
	}
	
}
