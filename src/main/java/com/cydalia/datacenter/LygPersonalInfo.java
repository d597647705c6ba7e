/*
 * Carries a user's profile for the user center: nickname, a private code, a lucky count kept as a
 * string, phone, and an invitation-code flag, plus inherited image support.
 */
package com.cydalia.datacenter;

public class LygPersonalInfo extends ImageAble{
	private String nickName;// 用户昵称
	private String privateCode;// 私有码
	private String luckyCount;
	private String phone;
	/**
	 * Set by LygUserInfoSheet.parser from Validator.isEffective on the invitation code; stays
	 * false when that key is absent.
	 */
	private boolean usedInvitateCode;
	
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getPrivateCode() {
		return privateCode;
	}
	public void setPrivateCode(String privateCode) {
		this.privateCode = privateCode;
	}
	public String getLuckyCount() {
		return luckyCount;
	}
	public void setLuckyCount(String luckyCount) {
		this.luckyCount = luckyCount;
	}
	
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public boolean isUsedInvitateCode() {
		return usedInvitateCode;
	}
	public void setUsedInvitateCode(boolean usedInvitateCode) {
		this.usedInvitateCode = usedInvitateCode;
	}
	
}
