/*
 * Holds one shopping-mall order as status and payment strings plus a store sheet of goods, a
 * contact, a pay method and a fare, filled from server JSON and passed between Android components
 * as a Parcelable. The static parsers read three response shapes: a page of order entries, a full
 * order detail, and a payment or creation reply, and parseOrderResponse picks between them by
 * which keys are present. Status, payment, shipping and comment states are stored as numeric text,
 * and the boolean predicates combine private checks that parse them to decide which actions the
 * order allows. writeToParcel and ShoppingOrderCreator must keep the same field order. compareTo
 * puts newer orders first, and recycle releases the store sheet.
 */
package com.cydalia.mall;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONArray;
import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.Recyclable;
import com.cydalia.datacenter.SimpleContactInfo;
import com.cydalia.datacenter.ZXBrandShopInfo;
import com.cydalia.shopping.FareInfo;
import com.cydalia.shopping.ReceiptInfo;
import com.cydalia.util.DataConverter;
import com.cydalia.util.VeDate;
import com.cydalia.wxapi.WxPayRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MallShoppingOrder extends ImageAble implements Parcelable, Recyclable, Comparable<Object> {
	/**
	 * Android finds this static field to rebuild orders from a Parcel; it delegates to
	 * ShoppingOrderCreator, which reads fields back in the exact order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<MallShoppingOrder> CREATOR = new ShoppingOrderCreator();

    private String orderId;			//订单号
    private String amount;			//实付款
    private String totalAmount;		//应付款
    private String discount;		//优惠金额 
    private String pmtOrder;		//优惠信息 
    private String orderTime;		//下单时间
    /**
     * Numeric code kept as text; only the codes 0, 1 and 2 are ever matched against it, and
     * isClosed treats every value that does not parse to 1 as closed.
     */
    private String status;			//订单状态
    private String statusName;		//订单状态名
    private String tel;
    private String note;
    /**
     * Matched only against the codes 0, 1 and 5 through hasPayStatus.
     */
    private String payStatus;		//支付状态
    /**
     * Matched only against the codes 0, 1 and 4 through hasShipStatus.
     */
    private String shipStatus;		//发货状态
    /**
     * Matched only against the codes 0, 1 and 2 through hasCommentStatus.
     */
    private String commentStatus;	//评论状态
    private String refundStatus;
    private String refundName;
    private String express;			//快递公司
    private String expressNo;		//快递单号
    private String deliverTime;		//预计送货时间
    private String xml;
    private String payUrl;
    private String tn;
    /**
     * Owned by this order and released by recycle; list-page parsing creates it only when the
     * entry has a goods key, while detail parsing always creates it.
     */
    private MallStoreInSheet storeSheet;
    private SimpleContactInfo contactInfo;
    private MallPayMethod payMethod;
    private FareInfo fareInfo;
    private String storeId;
    private String storeName;
    private String errorNo;
    private String message;
    private String paySdkUrl;
    /**
     * Filled from the "order_id" key of a payment reply, separately from orderId, which is read
     * from "orid".
     */
    private String orderNo;			//订单号
    private boolean sendMessage;
    /**
     * Set only from a root-level "wxpay" object in parseOrderResponse; it is not written to the
     * Parcel, so a rebuilt copy has no value here.
     */
    private WxPayRequest wxPay;
    
    // 按下单时间倒序排列
    @Override
	public int compareTo(Object another) {
		// The argument must be a MallShoppingOrder, otherwise the cast throws ClassCastException.
		MallShoppingOrder other = (MallShoppingOrder) another;
		// Positive when this order is later; for example, this order placed one hour after the
		// other gives a difference of 3600000 milliseconds, so -1 is returned and this order sorts
		// first. Equal times give 0.
		long time = VeDate.StrToDateTime(orderTime).getTime() - VeDate.StrToDateTime(other.orderTime).getTime();
		if(time > 0)
			return -1;
		else if(time < 0)
			return 1;
		else
			return 0;
		
	}
	
	public final boolean isPayable() {
		// Both codes must match: status "1" with pay status "0" gives true, while the same status
		// with pay status "1" gives false.
		return hasStatus(1) && hasPayStatus(0);
	}

	public final boolean canConfirmReceipt() {
		// Unlike the other predicates, the overall order status is not checked here.
		return hasShipStatus(0) && hasPayStatus(1);
	}

	public final boolean canRequestRefund() {
		// Accepts status 1 or 2 combined with ship status 1 or 4, so all four pairings qualify and
		// any other ship code does not.
		return (hasStatus(1) || hasStatus(2)) && (hasShipStatus(1) || hasShipStatus(4));
	}

	/**
	 * True only when both ship status and order status parse to 1.
	 */
	public final boolean isShipped() {
		return hasShipStatus(1) && hasStatus(1);
	}

	/**
	 * 是否可以取消该订单
	 */
	public final boolean canCancel() {
		// Same test as isPayable, so an order can be cancelled exactly when it can be paid.
		return hasPayStatus(0) && hasStatus(1);
	}

	/**
	 * 该订单是否已关闭
	 */
	public final boolean isClosed() {
		// Includes status codes 0 and 2 and any text that does not parse to 1.
		return !hasStatus(1);
	}

	public final boolean canComment() {
		// Requires order status 2 with comment status 0; comment status 1 with the same order
		// status makes isCommentDone true instead.
		return hasCommentStatus(0) && hasStatus(2);
	}
	
	public final boolean isCommentDone() {
		return hasCommentStatus(1) && hasStatus(2);
	}
	
	public final void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public final String getOrderNo() {
		return orderNo;
	}

	public final String getPayStatus() {
		return payStatus;
	}

	public final void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public final String getShipStatus() {
		return shipStatus;
	}

	public final void setShipStatus(String shipStatus) {
		this.shipStatus = shipStatus;
	}

	public final String getCommentStatus() {
		return commentStatus;
	}

	public final void setCommentStatus(String commentStatus) {
		this.commentStatus = commentStatus;
	}

	public final String getRefundStatus() {
		return refundStatus;
	}

	public final void setRefundStatus(String refundStatus) {
		this.refundStatus = refundStatus;
	}

	public final void setRefundName(String refundName) {
		this.refundName = refundName;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final String getErrorNo() {
		return errorNo;
	}

	public final String getMessage() {
		return message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	@Override
	public final void recycle() {
		// Release is called before the reference is cleared, so a second recycle skips the release
		// and getStoreSheet returns null afterwards.
		if(storeSheet != null) {
			storeSheet.release();
			storeSheet = null;
		}
	}
	
	public final MallStoreInSheet getStoreSheet() {
		return storeSheet;
	}

	public final void setStoreSheet(MallStoreInSheet storeSheet) {
		this.storeSheet = storeSheet;
	}

	public final String getOrderId() {
		return orderId;
	}

	public final void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public final String getAmount() {
		return amount;
	}

	public final void setAmount(String amount) {
		this.amount = amount;
	}

	public final String getTotalAmount() {
		return totalAmount;
	}

	public final void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public final String getPmtOrder() {
		return pmtOrder;
	}

	public final void setPmtOrder(String pmtOrder) {
		this.pmtOrder = pmtOrder;
	}

	public final String getOrderTime() {
		return orderTime;
	}

	public final void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getStatusName()
	{
		return this.statusName;
	}
	
	public final void setStatusName(String statusName)
	{
		this.statusName = statusName;
	}
	
	private boolean hasStatus(int state) {
		// Codes outside the accepted set return false without reading the field, so hasStatus(3)
		// is false even when status is "3".
		if(state != 0 && state != 1 && state != 2)
			return false;
		return DataConverter.parseInt(status) == state;
	}
	
	public final boolean hasPayStatus(int state) {
		// Public unlike the other checks, and it also accepts code 5, which none of the predicates
		// here use.
		if(state != 0 && state != 1 && state != 5)
			return false;
		return DataConverter.parseInt(payStatus) == state;
	}

	private boolean hasShipStatus(int state) {
		// Accepts codes 0, 1 and 4; any other requested code gives false.
		if(state != 0 && state != 1 && state != 4)
			return false;
		return DataConverter.parseInt(shipStatus) == state;
	}

	private boolean hasCommentStatus(int state) {
		// Accepts codes 0, 1 and 2; only 0 and 1 are requested by the predicates.
		if(state != 0 && state != 1 && state != 2)
			return false;
		return DataConverter.parseInt(commentStatus) == state;
	}

	public final String getExpress() {
		return express;
	}

	public final void setExpress(String express) {
		this.express = express;
	}

	public final String getExpressNo() {
		return expressNo;
	}

	public final void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}
	
	public final void setDeliverTime(String deliverTime) {
		this.deliverTime = deliverTime;
	}

	public final void setXml(String xml) {
		this.xml = xml;
	}

	public final String getPayUrl() {
		return payUrl;
	}

	public final void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public final String getPaySdkUrl() {
		return paySdkUrl;
	}

	public final void setPaySdkUrl(String paySdkUrl) {
		this.paySdkUrl = paySdkUrl;
	}

	public final String getTn() {
		return tn;
	}

	public final void setTn(String tn) {
		this.tn = tn;
	}

	public final SimpleContactInfo getContactInfo() {
		return contactInfo;
	}

	public final void setContactInfo(SimpleContactInfo contactInfo) {
		this.contactInfo = contactInfo;
	}

	public final MallPayMethod getPayMethod() {
		return payMethod;
	}

	public final void setPayMethod(MallPayMethod payMethod) {
		this.payMethod = payMethod;
	}

	public final FareInfo getFareInfo() {
		return fareInfo;
	}

	public final void setFareInfo(FareInfo fareInfo) {
		this.fareInfo = fareInfo;
	}

	public final String getTel() {
		return tel;
	}

	public final void setTel(String tel) {
		this.tel = tel;
	}

	public final String getStoreName() {
		return storeName;
	}
	
	public final WxPayRequest getWxPay() {
		return wxPay;
	}

	public final void setSendMessage(boolean sendMessage) {
		this.sendMessage = sendMessage;
	}
	
	public final String getDiscount() {
		return discount;
	}
	
	/**
	 * Fills one entry of an order page in place. It returns false for a null object or when any
	 * step throws, and fields set before the failure stay on the order.
	 */
	private static boolean parseOrderWithGoods(JSONObject ojson, MallShoppingOrder orderMsg){
		if(ojson == null)
			return false;
		try {
			orderMsg.orderId = ojson.optString("orid", "");
			orderMsg.orderTime = ojson.optString("ordertime", "");
			
			if(ojson.has("address")) {
				JSONObject addressJson = ojson.getJSONObject("address");
				if(addressJson != null) {
					SimpleContactInfo contactInfo = new SimpleContactInfo();
					contactInfo.setName(addressJson.optString("name", ""));
					
					// The phone number and street line go on an Address built with Locale.CHINA,
					// while the name is set on the contact itself.
					Address address = new Address(Locale.CHINA);
					address.setPhone(addressJson.optString("phone", ""));
					address.setThoroughfare(addressJson.optString("addr", ""));
					contactInfo.setAddress(address);
					orderMsg.contactInfo = contactInfo;
				}
			}
			
			orderMsg.deliverTime = ojson.optString("delivertime", "");
			orderMsg.amount = ojson.optString("amount", "");
			orderMsg.totalAmount = ojson.optString("totalamount", "");
			
			// List entries carry the pay type and pay name at the entry's top level, and a pay
			// method is built only when "paytype" is present.
			if(ojson.has("paytype")) {
				MallPayMethod payMethod = new MallPayMethod();
				payMethod.setPayType(ojson.optString("paytype", ""));
				payMethod.setPayName(ojson.optString("payname", ""));
				orderMsg.payMethod = payMethod;
			}
			
			orderMsg.status = ojson.optString("status", "");
			orderMsg.statusName = ojson.optString("statusname", "");
			orderMsg.payStatus = ojson.optString("paystatus", "");
			orderMsg.shipStatus = ojson.optString("shipstatus", "");
			orderMsg.commentStatus = ojson.optString("commentstatus", "");
			orderMsg.refundStatus = ojson.optString("refundstatus", "");
			orderMsg.refundName = ojson.optString("refundname", "");
			
			orderMsg.storeId = ojson.optString("stid", "");
			orderMsg.storeName = ojson.optString("stname", "");
			
			// The brand shop repeats the values of "stid" and "stname" that were already copied
			// into storeId and storeName.
			if(ojson.has("goods")) {
				MallStoreInSheet storeSheet = new MallStoreInSheet();
				
				ZXBrandShopInfo brandShop = new ZXBrandShopInfo();
				brandShop.setShopId(ojson.optString("stid", ""));
				brandShop.setShopName(ojson.optString("stname", ""));
				storeSheet.setBrandShop(brandShop);
				
				JSONArray arrayJson = ojson.getJSONArray("goods");
				if(arrayJson != null) {
					List<MallGoodsInSheet> goodsArray = new ArrayList<MallGoodsInSheet>();
					
					int length = arrayJson.size();
					for(int i = 0; i < length; ++i) {
						JSONObject gjson = arrayJson.getJSONObject(i);
						
						MallGoodsInSheet goods = new MallGoodsInSheet();
						// Goods that fillFromJson rejects are dropped, so the sheet can end up
						// with fewer goods than the array holds.
						if(MallGoodsInSheet.fillFromJson(gjson, goods, true))
							goodsArray.add(goods);
					}
					
					storeSheet.setGoods(goodsArray);
					orderMsg.storeSheet = storeSheet;
				}
			}
			
			if(ojson.has("freight")) {
				FareInfo fareInfo = new FareInfo();
				// Type "2" is fixed in all three parsers; the freight value is copied as text.
				fareInfo.setType("2");
				fareInfo.setFare(ojson.optString("freight", ""));
				orderMsg.fareInfo = fareInfo;
			}
	
			orderMsg.express = ojson.optString("express", "");
			orderMsg.expressNo = ojson.optString("expressno", "");
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the nested "order" object of a payment or creation reply. Its key names differ from
	 * the other shapes: "total_amount" instead of "totalamount", "merchantOrderTime" for the order
	 * time, and "order_id" for orderNo.
	 */
	private static boolean parsePayOrder(JSONObject ojson, MallShoppingOrder orderMsg){
		if(ojson == null)
			return false;
		try {
			orderMsg.orderId = ojson.optString("orid", "");
			
			if(ojson.has("paytype")) {
				MallPayMethod payMethod = new MallPayMethod();
				payMethod.setPayType(ojson.optString("paytype", ""));
				payMethod.setPayName(ojson.optString("payname", ""));
				orderMsg.payMethod = payMethod;
			}
			orderMsg.totalAmount = ojson.optString("total_amount", "");
			orderMsg.amount = ojson.optString("amount", "");
			
			if(ojson.has("freight")) {
				FareInfo fareInfo = new FareInfo();
				fareInfo.setType("2");
				fareInfo.setFare(ojson.optString("freight", ""));
				orderMsg.fareInfo = fareInfo;
			}
			orderMsg.orderTime = ojson.optString("merchantOrderTime", "");
			orderMsg.status = ojson.optString("status", "");
			orderMsg.statusName = ojson.optString("statusname", "");
			orderMsg.payStatus = ojson.optString("paystatus", "");
			orderMsg.xml = ojson.optString("xml", "");
			orderMsg.payUrl = ojson.optString("payurl", "");
			orderMsg.paySdkUrl = ojson.optString("paysdkurl", "");
			orderMsg.tn = ojson.optString("tn", "");
			orderMsg.orderNo = ojson.optString("order_id", "");
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Reads a full order detail from the response root. Unlike list entries, the store sheet is
	 * always created, and the pay method comes from a nested "paymethod" object.
	 */
	private static boolean parseOrderDetail(JSONObject ojson, MallShoppingOrder orderMsg){
		if(ojson == null)
			return false;
		try {
			orderMsg.orderId = ojson.optString("orid", "");
			orderMsg.amount = ojson.optString("amount", "");
			orderMsg.totalAmount = ojson.optString("totalamount", "");
			orderMsg.pmtOrder = ojson.optString("pmtorder", "");
			orderMsg.discount = ojson.optString("discount", "");
			orderMsg.orderTime = ojson.optString("ordertime", "");
			orderMsg.status = ojson.optString("status", "");
			orderMsg.statusName = ojson.optString("statusname", "");
			orderMsg.payStatus = ojson.optString("paystatus", "");
			orderMsg.shipStatus = ojson.optString("shipstatus", "");
			orderMsg.commentStatus = ojson.optString("commentstatus", "");
			orderMsg.refundStatus = ojson.optString("refundstatus", "");
			orderMsg.refundName = ojson.optString("refundname", "");
			orderMsg.express = ojson.optString("express", "");
			orderMsg.expressNo = ojson.optString("expressno", "");
			// The detail reply uses the key "deliverytime", while list entries use "delivertime".
			orderMsg.deliverTime = ojson.optString("deliverytime", "");
			orderMsg.xml = ojson.optString("xml", "");
			orderMsg.payUrl = ojson.optString("payurl", "");
			orderMsg.paySdkUrl = ojson.optString("paysdkurl", "");
			orderMsg.tn = ojson.optString("tn", "");
			
			MallStoreInSheet storeSheet = new MallStoreInSheet();
			// Attached before it is filled, so if a later step throws, the order keeps the sheet
			// with whatever was set so far.
			orderMsg.storeSheet = storeSheet;
			
			ZXBrandShopInfo brandShop = new ZXBrandShopInfo();
			brandShop.setShopId(ojson.optString("stid", ""));
			brandShop.setShopName(ojson.optString("stname", ""));
			storeSheet.setBrandShop(brandShop);
			
			if(ojson.has("goods")) {
				JSONArray arrayJson = ojson.getJSONArray("goods");
				if(arrayJson != null) {
					List<MallGoodsInSheet> goodsArray = new ArrayList<MallGoodsInSheet>();
					
					int length = arrayJson.size();
					for(int i = 0; i < length; ++i) {
						JSONObject gjson = arrayJson.getJSONObject(i);
						
						MallGoodsInSheet goods = new MallGoodsInSheet();
						if(MallGoodsInSheet.fillFromJson(gjson, goods, true))
							goodsArray.add(goods);
					}
					
					// Without a "goods" key the sheet keeps only its brand shop, invoice flag,
					// receipt and remark.
					storeSheet.setGoods(goodsArray);
				}
			}
			if(ojson.has("address")) {
				JSONObject addressJson = ojson.getJSONObject("address");
				if(addressJson != null) {
					SimpleContactInfo contactInfo = new SimpleContactInfo();
					contactInfo.setName(addressJson.optString("name", ""));
					
					Address address = new Address(Locale.CHINA);
					address.setPhone(addressJson.optString("phone", ""));
					address.setThoroughfare(addressJson.optString("addr", ""));
					contactInfo.setAddress(address);
					orderMsg.contactInfo = contactInfo;
				}
			}
			
			if(ojson.has("paymethod")) {
				JSONObject payjson = ojson.getJSONObject("paymethod");
				if(payjson != null) {
					MallPayMethod payMethod = new MallPayMethod();
					payMethod.setPayType(payjson.optString("paytype", ""));
					payMethod.setPayName(payjson.optString("payname", ""));
					orderMsg.payMethod = payMethod;
				}
			}
			
			// The raw invoice flag text is handed to the sheet; a receipt is added only when
			// "title" or "content" exists, and a missing one of the two becomes empty text.
			storeSheet.setInvoiceNeededFromFlag(ojson.optString("invoice", ""));
			if(ojson.has("title") || ojson.has("content")) {
				ReceiptInfo receipt = new ReceiptInfo();
				receipt.setTitle(ojson.optString("title", ""));
				receipt.setContent(ojson.optString("content", ""));
				storeSheet.setReceiptInfo(receipt);
			}
			
			if(ojson.has("freight")) {
				FareInfo fareInfo = new FareInfo();
				fareInfo.setType("2");
				fareInfo.setFare(ojson.optString("freight", ""));
				orderMsg.fareInfo = fareInfo;
			}
			
			orderMsg.tel = ojson.optString("tel", "");
			storeSheet.setRemark(ojson.optString("remark", ""));
			
			// Only the exact text "1" enables it; "true", "01" or a missing key all give false.
			if("1".equals(ojson.optString("sendmsg", ""))) {
				orderMsg.sendMessage = true;
			}
			else {
				orderMsg.sendMessage = false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 判断是创建订单的返回还是订单详情的返回
	 */
	public static boolean parseOrderResponse(String jsonString, MallShoppingOrder orderMsg) {
		// Null or empty input returns false without touching orderMsg.
		if(jsonString == null || "".equals(jsonString))
			return false;
		
		try {
			JSONObject ojson = JSONObject.parseObject(jsonString);
			
			// Stored before the branch choice so callers can read the error code and message in
			// every shape.
			orderMsg.errorNo = ojson.optString("errno", "");
			orderMsg.message = ojson.optString("msg", "");
			
			// A nested "order" object takes priority; a root "goods" key means a full detail;
			// otherwise the payment fields sit at the root.
			if(ojson.has("order")) {
				JSONObject payjson = ojson.getJSONObject("order");
				// The results of parsePayOrder and parseOrderDetail are ignored, so this method
				// still returns true when they return false.
				if(payjson != null)
					parsePayOrder(payjson, orderMsg);
			}
			else if(ojson.has("goods")) {
				parseOrderDetail(ojson, orderMsg);
			}
			else {	//支付信息直接位于根节点
				orderMsg.orderId = ojson.optString("orid", "");
				orderMsg.xml = ojson.optString("xml", "");
				orderMsg.payUrl = ojson.optString("payurl", "");
				orderMsg.paySdkUrl = ojson.optString("paysdkurl", "");
				orderMsg.tn = ojson.optString("tn", "");
				
				// Each WeChat field is copied only when its key exists, so a missing key leaves
				// that setter uncalled on the new request object.
				if(ojson.has("wxpay")) {
					JSONObject payjson = ojson.getJSONObject("wxpay");
					if(payjson != null) {
						WxPayRequest wxPay = new WxPayRequest();
						if(payjson.has("partnerId"))
							wxPay.setPartnerId(payjson.optString("partnerId", ""));
						if(payjson.has("prepayId"))
							wxPay.setPrepayId(payjson.optString("prepayId", ""));
						if(payjson.has("package"))
							wxPay.setPackageValue(payjson.optString("package", ""));
						if(payjson.has("nonceStr"))
							wxPay.setNonceStr(payjson.optString("nonceStr", ""));
						if(payjson.has("timeStamp"))
							wxPay.setTimeStamp(payjson.optString("timeStamp", ""));
						if(payjson.has("sign"))
							wxPay.setSign(payjson.optString("sign", ""));
						
						orderMsg.wxPay = wxPay;
					}
				}
			}
		} catch (Exception e) {
			// Reached when the text is not valid JSON or a step throws; fields already set on
			// orderMsg are kept.
			return false;
		}
		
		return true;
	}

	/**
	 * Fills a list page from one page of server results and returns false for null or empty input,
	 * a null page, or any exception.
	 */
	public static boolean parseOrderPage(String jsonString, ListPageAble<MallShoppingOrder> orderPage) {
		if(jsonString == null || "".equals(jsonString) || orderPage == null)
			return false;
		try {
			JSONObject ajson = JSONObject.parseObject(jsonString);
			orderPage.setErrorType(ajson.optString("errno", ""));
			orderPage.setRemoteTotalPageNum(ajson.optInt("pages", 0));
			orderPage.setCurRemotePage(ajson.optInt("page", 0));
			
			// Example: "page" 3 with "pages" 3 sets no more data; if both keys are missing, 0 >= 0
			// also sets it. This method never sets it back to false.
			if(orderPage.getCurRemotePage() >= orderPage.getRemoteTotalPageNum())
				orderPage.setNoMoreDatas(true);
			
			if(ajson.has("orderinfo")) {
				JSONArray orderinfoJson = ajson.getJSONArray("orderinfo");
				if(orderinfoJson != null) {
					List<MallShoppingOrder> orderList = new ArrayList<MallShoppingOrder>();
					// The list is attached before it is filled, so entries parsed before an
					// exception remain on the page.
					orderPage.setObjects(orderList);

					int length = orderinfoJson.size();
					for(int i = 0; i < length; ++i) {
						JSONObject ojson = orderinfoJson.getJSONObject(i);
						MallShoppingOrder orderMsg = new MallShoppingOrder();
						// Entries that are null or fail to parse are skipped rather than added as
						// empty orders.
						if(parseOrderWithGoods(ojson, orderMsg))
							orderList.add(orderMsg);
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these 23 strings must match the indices read in createFromParcel; discount,
		// storeId, storeName and errorNo are not written, so a rebuilt order lacks them.
		dest.writeStringArray(new String[]{orderId, amount, totalAmount, orderTime, status, statusName, express, expressNo, deliverTime, xml, payUrl, tn, tel, note, payStatus, shipStatus, commentStatus, message, refundStatus, refundName, pmtOrder, orderNo, paySdkUrl});
		// The single flag is written as a one-element array and read back into an array of the
		// same length.
		dest.writeBooleanArray(new boolean[]{sendMessage});
		// These four objects are written in a fixed order that the creator reads back in the same
		// order; a null member is written as null and read back as null.
		dest.writeParcelable(storeSheet, flags);
		dest.writeParcelable(contactInfo, flags);
		dest.writeParcelable(payMethod, flags);
		dest.writeParcelable(fareInfo, flags);
	}
}


/**
 * Rebuilds an order by reading a Parcel in the layout writeToParcel produces.
 */
class ShoppingOrderCreator implements Parcelable.Creator<MallShoppingOrder> {
	@Override
	public MallShoppingOrder createFromParcel(Parcel source) {
		MallShoppingOrder order = new MallShoppingOrder();
		// The length must equal the number of strings written, because readStringArray fills an
		// array of the given size.
		String[] stringArray = new String[23];
		boolean[] boolArray = new boolean[1];
		
		source.readStringArray(stringArray);
		source.readBooleanArray(boolArray);
		// Each index matches the string's position in the array written by writeToParcel, for
		// example index 14 is payStatus and index 22 is paySdkUrl.
		order.setOrderId(stringArray[0]);
		order.setAmount(stringArray[1]);
		order.setTotalAmount(stringArray[2]);
		order.setOrderTime(stringArray[3]);
		order.setStatus(stringArray[4]);
		order.setStatusName(stringArray[5]);
		order.setExpress(stringArray[6]);
		order.setExpressNo(stringArray[7]);
		order.setDeliverTime(stringArray[8]);
		order.setXml(stringArray[9]);
		order.setPayUrl(stringArray[10]);
		order.setTn(stringArray[11]);
		order.setTel(stringArray[12]);
		order.setNote(stringArray[13]);
		order.setPayStatus(stringArray[14]);
		order.setShipStatus(stringArray[15]);
		order.setCommentStatus(stringArray[16]);
		order.setMessage(stringArray[17]);
		order.setRefundStatus(stringArray[18]);
		order.setRefundName(stringArray[19]);
		order.setPmtOrder(stringArray[20]);
		order.setOrderNo(stringArray[21]);
		order.setPaySdkUrl(stringArray[22]);
		
		order.setSendMessage(boolArray[0]);
		// Each object is read with its own class's loader, in the order the objects were written.
		order.setStoreSheet(source.<MallStoreInSheet>readParcelable(MallStoreInSheet.class.getClassLoader()));
		order.setContactInfo(source.<SimpleContactInfo>readParcelable(SimpleContactInfo.class.getClassLoader()));
		order.setPayMethod(source.<MallPayMethod>readParcelable(MallPayMethod.class.getClassLoader()));
		order.setFareInfo(source.<FareInfo>readParcelable(FareInfo.class.getClassLoader()));
		
		return order;
	}

	@Override
	public MallShoppingOrder[] newArray(int size) {
		return new MallShoppingOrder[size];
	}
}
