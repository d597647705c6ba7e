/*
 * Holds the merchant id, response code and description parsed from UPOMP's payment response XML;
 * PayRechargeResultActivity compares the code with "0000", "0001" and "0002".
 */
package com.cydalia.pay;

/**
 * 充值支付返回信息
 * 
 */
public class RechargePaymentInfo 
{
	private String MerchantId;//商户编号
	private String PaymentRespCode;//返回码
	private String PaymentRespDesp;//返回描述
	
	public String getMerchantId() {
		return MerchantId;
	}
	public void setMerchantId(String merchantId) {
		MerchantId = merchantId;
	}
	public String getPaymentRespCode() {
		return PaymentRespCode;
	}
	public void setPaymentRespCode(String paymentRespCode) {
		PaymentRespCode = paymentRespCode;
	}
	public String getPaymentRespDesp() {
		return PaymentRespDesp;
	}
	public void setPaymentRespDesp(String paymentRespDesp) {
		PaymentRespDesp = paymentRespDesp;
	}

}
