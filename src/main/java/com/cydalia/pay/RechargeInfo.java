/*
 * Plain holder for one recharge order record read from a server JSON item: a numeric status code
 * plus message, order id, pay code, phone, order and payment times, and amount as strings.
 * RechargeInfoParser sets only the keys present in the JSON, so absent fields stay null and the
 * code keeps whatever default the parser chose.
 */
package com.cydalia.pay;

import com.cydalia.datacenter.ImageAble;

public class RechargeInfo extends ImageAble {

	/**
	 * 订单充值错误代码
	 */
	private int RechargeCode;
	/**
	 * 订单充值错误描述
	 */
	private String RechargeDesp;
	/**
	 * 充值订单Id
	 */
	private String RechargeOrderID;
	
	/**
	 * Filled from the JSON "code" key, separate from RechargeCode, which is read from "status".
	 */
	private String RechargePayCode;
	/**
	 * 订单充值手机号码
	 */
	private String RechargePhone;
	/**
	 * 订单充值订单时间
	 */
	private String RechargeOrderTime;
	/**
	 * 订单充值支付时间
	 */
	private String RechargePayTime;
	/**
	 * 订单充值花费金额
	 */
	private String RechargePrice;

	
	public int getRechargeCode() {
		return RechargeCode;
	}

	public void setRechargeCode(int rechargeCode) {
		RechargeCode = rechargeCode;
	}

	public String getRechargeDesp() {
		return RechargeDesp;
	}
	public String getRechargePayCode() {
		return RechargePayCode;
	}

	public void setRechargePayCode(String rechargePayCode) {
		RechargePayCode = rechargePayCode;
	}

	public void setRechargeDesp(String rechargeDesp) {
		RechargeDesp = rechargeDesp;
	}
	public String getRechargeOrderID() {
		return RechargeOrderID;
	}

	public void setRechargeOrderID(String rechargeOrderID) {
		RechargeOrderID = rechargeOrderID;
	}
	public String getRechargePhone() {
		return RechargePhone;
	}

	public void setRechargePhone(String rechargePhone) {
		RechargePhone = rechargePhone;
	}
	public String getRechargePrice() {
		return RechargePrice;
	}

	public void setRechargePrice(String rechargePrice) {
		RechargePrice = rechargePrice;
	}
	public String getRechargeOrderTime() {
		return RechargeOrderTime;
	}

	public void setRechargeOrderTime(String rechargeOrderTime) {
		RechargeOrderTime = rechargeOrderTime;
	}
	public String getRechargePayTime() {
		return RechargePayTime;
	}

	public void setRechargePayTime(String rechargePayTime) {
		RechargePayTime = rechargePayTime;
	}
	



}
