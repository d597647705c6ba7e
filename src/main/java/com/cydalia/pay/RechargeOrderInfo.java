/*
 * Result of creating a recharge pre-order: a result code and text, the merchant order id and time,
 * and the payment XML string used for the follow-up payment.
 */
package com.cydalia.pay;

public class RechargeOrderInfo {
	

	/**
	 * 预订单创建结果代码
	 */
	private int PreRechargeResultCode;
	/**
	 * 预订单创建结果描述
	 */
	private String PreRechargeResultDesp;
	/**
	 * 商家预订单Id
	 */
	private String MerchantOrderId;
	
	/**
	 * OTA自动订单支付参数
	 * 
	 */
	private String payment_xml;
	/**
	 * 商家预订单创建时间
	 */
	private String MerchantOrderTime;

    {
    	// Starts at -1 for a fresh object. RechargeInfoParser.parserOrder sets 1 as its own
    	// failure default, then overwrites it with the server "status".
    	PreRechargeResultCode = -1;
    }
    
	public String getMerchantOrderId() {
		return MerchantOrderId;
	}

	public void setMerchantOrderId(String merchantOrderId) {
		MerchantOrderId = merchantOrderId;
	}

	public String getPayment_xml() {
		return payment_xml;
	}

	public void setPayment_xml(String paymentXml) {
		payment_xml = paymentXml;
	}
	
	
	public String getMerchantOrderTime() {
		return MerchantOrderTime;
	}

	public void setMerchantOrderTime(String merchantOrderTime) {
		MerchantOrderTime = merchantOrderTime;
	}
	
	
	public int getPreRechargeResultCode() {
		return PreRechargeResultCode;
	}

	public void setPreRechargeResultCode(int preRechargeResultCode) {
		PreRechargeResultCode = preRechargeResultCode;
	}

	public String getPreRechargeResultDesp() {
		return PreRechargeResultDesp;
	}

	public void setPreRechargeResultDesp(String preRechargeResultDesp) {
		PreRechargeResultDesp = preRechargeResultDesp;
	}
	
}
