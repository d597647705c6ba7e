/*
 * Describes one linked Weibo account: its type, id and nickname, and whether it is bound and
 * synced.
 */
package com.cydalia.datacenter;

public class WeiboAccountInfo {

	String WeiboType;
	String WeiboId;
	String NickName;
	boolean Binded;
	boolean Syned;
	
	public WeiboAccountInfo() {}

	public String getWeiboType() {
		return WeiboType;
	}

	public void setWeiboType(String type) {
		WeiboType = type;
	}

	public String getWeiboId() {
		return WeiboId;
	}

	public void setWeiboId(String id) {
		WeiboId = id;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String name) {
		NickName = name;
	}

	public boolean isBinded() {
		return Binded;
	}

	public void setBinded(boolean binded) {
		this.Binded = binded;
	}
	/**
	 * Only the exact string "1" sets the flag; "0", "true", null or anything else clears it.
	 */
	public void setBinded(String binded) {
		if("1".equals(binded))
			Binded = true;
		else
			Binded = false;
		
	}
	public boolean isSyned() {
		return Syned;
	}

	public void setSyned(boolean syned) {
		this.Syned = syned;
	}
	/**
	 * Same "1"-only rule as setBinded(String).
	 */
	public void setSyned(String syned) {
		if("1".equals(syned))
			Syned = true;
		else
			Syned = false;
		
	}
	public void Print(String tag) {

	}
}
