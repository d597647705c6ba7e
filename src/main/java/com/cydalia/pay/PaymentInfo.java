/*
 * Holds one payment order: merchant details, order id and time, signature, gateway response code
 * and text, amount, pay type, and the gateway XML and URL. It is filled through setters, for
 * example by WccUpompXMLParser, and can be passed between Android components as a Parcelable.
 * writeToParcel and CREATOR exchange a single 12-element string array, and its slot order must be
 * the same in both. The amount is normalised when set, and the pay-type label falls back to the
 * PayType table.
 */
package com.cydalia.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

public class PaymentInfo extends ImageAble implements Parcelable {
	
	/**
	 * 商家编号
	 */
	private String mMerchantAccount;
	/**
	 * 商家工号
	 */
	private String mMerchantId;
	/**
	 * 商家名称
	 */
	private String mMerchantName;
	/**
	 * 商家电话
	 */
	private String mMerchantPhone;
	
	
	/**
	 * 商家订单号
	 */
	private String mOrderId;
	/**
	 * 支付网关返回订单号
	 */
	private String mOrderCode;
	/**
	 * 商家订单时间
	 */
	private String mOrderTime;
	/**
	 * 签名信息
	 */
	private String mPayToken;

	/**
	 * 交易响应代码
	 */
	private String mPaymentRespCode;
	/**
	 * 交易响应描述
	 */
	private String mPaymentRespDesp;
	/**
	 * 支付总金额
	 */
	private String mPaymentAmount;
	/**
	 * 支付方式,值域见PayType
	 */
	private int mPayType;
	/**
	 * 支付方式 中文描述
	 */
	private String PayTypeCN;
	/**
	 * 支付清算信息
	 */
	private String mPaymentXML;
	/**
	 * 当支付类型为在线支付时跳转到的支付网页
	 */
	private String mPayUrl;

	{
		// Every new instance starts with response code "9" until a setter, the XML parser or a
		// parcel replaces it.
		mPaymentRespCode = "9";
	}

	/**
	 * @return the mMerchantAccount
	 */
	public String getMerchantAccount() {
		return mMerchantAccount;
	}

	/**
	 * @param MerchantAccountId 商家号
	 */
	public void setMerchantAccount(String MerchantAccountId) {
		this.mMerchantAccount = MerchantAccountId;
	}
	
	
	/**
	 * @return the mPaymentAmount
	 */
	public String getPaymentAmount() {
		return mPaymentAmount;
	}

	/**
	 * @param mPaymentAmount the mPaymentAmount to set
	 */
	public void setPaymentAmount(String mPaymentAmount) {
		// The given string is kept only when it parses above zero; otherwise "0" is stored. For
		// example, "12.50" is kept, while "-3", or any text DataConverter.parseDouble turns into
		// zero or less, becomes "0".
		double iPayAmount = DataConverter.parseDouble(mPaymentAmount);
		if(iPayAmount <= 0){
			this.mPaymentAmount = "0";
		}else{
			this.mPaymentAmount = mPaymentAmount;
		}
	}
	
	private String CurrencySymbol;
	/**
	 * @return the CurrencySymbol
	 */
	public String getCurrencySymbol() {
		// Resolved lazily with a null id on first read; setCurrencySymbolById replaces it with the
		// symbol for a given id.
		if(CurrencySymbol == null){
			CurrencySymbol = DataConverter.getCurrencySymbolById(null);
		}
		return CurrencySymbol;
	}

	public void setCurrencySymbolById(String currencyId) {
		CurrencySymbol = DataConverter.getCurrencySymbolById(currencyId);
	}
	
	public void setPaymentXML(String mPaymentXML) {
		this.mPaymentXML = mPaymentXML;
	}

	public String getPaymentXML() {
		return mPaymentXML;
	}
	
	
	public void setPayUrl(String mPayUrl) {
		this.mPayUrl = mPayUrl;
	}

	public String getPayUrl() {
		return mPayUrl;
	}
	
	
	public String getOrderId() {
		return mOrderId;
	}

	public void setOrderId(String OrderId) {
		this.mOrderId = OrderId;
	}
	public String getOrderCode() {
		return mOrderCode;
	}

	public void setOrderCode(String OrderCode) {
		this.mOrderCode = OrderCode;
	}

	public String getOrderTime() {
		return mOrderTime;
	}

	public void setOrderTime(String OrderTime) {
		this.mOrderTime = OrderTime;
	}
	
	public String getPayToken() {
		return mPayToken;
	}

	public void setPayToken(String PayToken) {
		this.mPayToken = PayToken;
	}

	public void setPayTypeCN(String mPayTypeCN) {
		this.PayTypeCN = mPayTypeCN;
	}

	public String getPayTypeCN() {
		// An explicit label accepted by Validator.isEffective wins. Otherwise mPayType indexes
		// PayType.strPayTypeCN: for example, 3 gives the fourth entry, while a negative value or
		// one of 7 or more gives "".
		if(Validator.isEffective(PayTypeCN)){
			return PayTypeCN;
		}else{
			if(mPayType >= 0 && mPayType < PayType.strPayTypeCN.length){
				return PayType.strPayTypeCN[mPayType];
			}else{
				return "";
			}
		}
	}
	/**
	 * @return the mPayType
	 */
	public int getPayType() {
		return mPayType;
	}

	/**
	 * @param type the mPayType to set
	 */
	public void setPayType(int type) {
		this.mPayType = type;
	}
	
	
	public String getPaymentRespCode() {
		return mPaymentRespCode;
	}

	public void setPaymentRespCode(String paymentResult) {
		this.mPaymentRespCode = paymentResult;
	}
	
	public String getPaymentRespDesp() {
		return mPaymentRespDesp;
	}

	public void setPaymentRespDesp(String paymentDesp) {
		this.mPaymentRespDesp = paymentDesp;
	}

	public String getMerchantId() {
		return mMerchantId;
	}

	public void setMerchantId(String mMerchantId) {
		this.mMerchantId = mMerchantId;
	}

	public String getMerchantName() {
		return mMerchantName;
	}

	public void setMerchantName(String mMerchantName) {
		this.mMerchantName = mMerchantName;
	}

	public String getMerchantPhone() {
		return mMerchantPhone;
	}

	public void setMerchantPhone(String mMerchantPhone) {
		this.mMerchantPhone = mMerchantPhone;
	}

	public static final Parcelable.Creator<PaymentInfo> CREATOR = new Parcelable.Creator<PaymentInfo>() {

		@Override
		public PaymentInfo createFromParcel(Parcel source) {
			PaymentInfo info = new PaymentInfo();
			// The array size of 12 must match the count written in writeToParcel. If a setter
			// throws, the error is printed and the partly filled object is still returned.
			String[] Strdata = new String[12];
			source.readStringArray(Strdata);
			try {
				info.setMerchantAccount(Strdata[0]);
				info.setOrderId(Strdata[1]);
				info.setOrderTime(Strdata[2]);
				info.setPaymentRespCode(Strdata[3]);
				info.setPaymentRespDesp(Strdata[4]);
				info.setPaymentAmount(Strdata[5]);
				// The pay type travels as its decimal string and is parsed back here.
				info.setPayType(DataConverter.parseInt(Strdata[6]));
				info.setPaymentXML(Strdata[7]);
				info.setOrderCode(Strdata[8]);
				info.setPayUrl(Strdata[9]);
				info.setPayToken(Strdata[10]);
				info.setPayTypeCN(Strdata[11]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		public PaymentInfo[] newArray(int size) {
			return new PaymentInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Slot order here is the contract with createFromParcel. The last slot stores
		// getPayTypeCN(), the resolved label, so after unparcelling it comes back as an explicit
		// label even if it came from the table.
		String[] Strdata = new String[] { 
				mMerchantAccount, 
				mOrderId, 
				mOrderTime, 
				mPaymentRespCode,
				mPaymentRespDesp, 
				mPaymentAmount, 
				mPayType + "", 
				mPaymentXML,
				mOrderCode,
				mPayUrl,
				mPayToken,
				getPayTypeCN()
		};
		dest.writeStringArray(Strdata);
	}

	/**
	 * The constants are indexes into strPayTypeCN, so Unknown (0) maps to the empty label, and the
	 * array must keep one entry per constant in this order.
	 */
	public interface PayType {
		static String[] strPayTypeCN = { "", "货到付款","银联在线支付", "支付宝","财付通","取货付款","银联支付"};
		static final int Unknown = 0;
		static final int OnReceive = 1;
		static final int UnionPayLine = 2;
		static final int AliPay = 3;
		static final int TenPay = 4;
		static final int ScorePay = 5;
		static final int NewUnion= 6;
	}

	public interface PaymentResult {
		/**
		 * 付款成功 或 用户确认给运营商的通讯录
		 */
		static final int PaySucceed = 0;
		/**
		 * 退出购买(订单已自动保存) 或 用户中断付款
		 */
		static final int Exit = 1;
		/**
		 * 付款失败，正常上报
		 */
		static final int Fail = 2;
		/**
		 * 付款成功，正常上报
		 */
		static final int PayUrlSucceed = 3;
		
		static final int OrderCreate = 7;
		static final int LoginException = 8;
		static final int OrderFailure = 9;
		
	}

}
