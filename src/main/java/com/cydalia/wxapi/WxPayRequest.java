package com.cydalia.wxapi;

/**
 * The WeChat pay order the shop server sends with an order (MallShoppingOrder parses it). Stand-in
 * of the app's WeChat pay wrapper: nothing sends it to WeChat in this build.
 */
public class WxPayRequest {

	private String partnerId;
	private String prepayId;
	private String packageValue;
	private String nonceStr;
	private String timeStamp;
	private String sign;

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
