/*
 * Models one shopping order on top of the payment fields of PaymentInfo, and turns several server
 * JSON shapes into it: an order-commit reply, a single order detail, and an order list that fills
 * a ShoppingOrderSheet. Server status values are shifted up by OrderStatus.BaseWeight when stored,
 * and toJsonObject shifts them back down. The goods, freight and goods amount live in a lazily
 * created ShoppingSheet, and delivery data lives in an ExpressInfo. Orders also cross process
 * boundaries as a Parcelable, using an 18-string array followed by the sheet and the express
 * record. Orders sort newest first by order time.
 */
package com.cydalia.shopping;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.brand.WccBrandItem;
import com.cydalia.datacenter.AppraisalInfo;
import com.cydalia.datacenter.ExpressInfo;
import com.cydalia.datacenter.SimpleContactInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.pay.PaymentInfo;
import com.cydalia.user.ShoppingOrderSheet;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Payment fields such as order id, amount, pay type, pay token and merchant data come from
 * PaymentInfo. This class adds order status, order type, address, receipt, appraisal, goods and
 * delivery.
 */
public class ShoppingOrder extends PaymentInfo implements Parcelable,Comparable<ShoppingOrder>{
	static final String TAG = "ShoppingOrder";
	String CheckCode;
	String Message;
	String ErrorType;
	String tip;
	
	String orderTypeCN;
	String StatusName;
	AppraisalInfo Appraisal;
	SimpleContactInfo Addr;
	/**
	 * Starts at 9, which getStatusCN labels with the case-9 text, so an order that no parser has
	 * touched shows that label.
	 */
	int Status = 9;
	
	/**
	 * Picks the goods parser in parserOrder and the brand type in parserOrderForList.
	 * FranchiserOrder is the fallback when the JSON has no "type".
	 */
	int orderType = OrderType.FranchiserOrder;
	

	

	/**
	 * Created on demand by getShoppingSheet, setPurchases and addPurchase. It is set to null only
	 * by Release.
	 */
	ShoppingSheet shoppingSheet;
	ReceiptInfo Receipt;
	ExpressInfo Express;
	/**
	 * Set from the "sendmsg" field in parserOrder.
	 */
	boolean OrderRemindable = false;
	
	public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}
	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}
	public AppraisalInfo getAppraisal() {
		return Appraisal;
	}
    public void setAppraisal(AppraisalInfo appraisal) {
        Appraisal = appraisal;
    }
	public SimpleContactInfo getAddr() {
		return Addr;
	}

	public void setAddr(SimpleContactInfo addr) {
		Addr = addr;
	}
	
	/**
	 * Parsers store the server's "status" plus BaseWeight, so a server status of 1 becomes 11
	 * (WaitPay). The values 0, 7, 8 and 9 that getStatusCN also handles sit below BaseWeight.
	 * parserOrderCommit sets 7, 8 and 9 directly from "errno".
	 */
	public interface OrderStatus extends PaymentResult{
		int BaseWeight = 10;
		int WaitPay =      BaseWeight + 1;
		int Sending =      BaseWeight + 3;
		int WaitReceive =  BaseWeight + 4;
		int OrderSuccess = BaseWeight + 98;
		int Commented =    BaseWeight + 7;
		int WaitCheck =     BaseWeight + 2;
		int WaitCheck2 =     BaseWeight + 12;
		int WaitEquip =    BaseWeight + 10;
		int WaitSend =    BaseWeight + 13;
		int WaitSend2 =    BaseWeight + 14;
		int WaitSend3 =    BaseWeight + 15;
		int OutDate =    BaseWeight + 6;
		int Equiping = BaseWeight + 11;
		int WaitReceive2 =     BaseWeight + 16;
		int OrderSuccess2 =     BaseWeight + 17;
		int Close =     BaseWeight + 5;
		int Close2 =     BaseWeight + 18;
		int RefusedCheck =     BaseWeight + 19;
		int UserRefusing =     BaseWeight + 8;
		int UserRefused =     BaseWeight + 9;
		
		int PayFailure = BaseWeight + 99;
		int All = BaseWeight + 100;
		/**
		 * Equals 111. parserOrder sets it when "can_addcomment" is "1", replacing the parsed
		 * status.
		 */
		int HasReplyed = All + 1;
	}
	

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public int getStatus() {
		return Status;
	}
	
	/**
	 * A non-empty StatusName from the server always wins. Otherwise the label starts as the
	 * payment response description and is replaced for each status code listed below. Codes with
	 * no case, such as RefusedCheck (29), All or HasReplyed, keep that description.
	 */
	public String getStatusCN() {
		if(Validator.isEffective(StatusName)) {
			return StatusName;
		}
		String message= getPaymentRespDesp();
		switch(Status)
		{
		case 0:
		{	message = "支付成功";}
		break;
		case 7:
		{	message = "下单成功";}
		break;
		case OrderStatus.WaitPay:
		{	message = "待付款";}
		break;
		case OrderStatus.WaitReceive:
		case OrderStatus.Commented:
		case OrderStatus.OrderSuccess:
		{	message = "购物成功";}
		break;
		case OrderStatus.PayFailure:
		{	message = "付款失败";}
		break;
		case OrderStatus.WaitCheck:
		case OrderStatus.WaitCheck2:
		{	message = "待审核";}
		break;
		case OrderStatus.WaitEquip:
		case OrderStatus.Equiping:
		case OrderStatus.WaitSend:				
		case OrderStatus.WaitSend2:		
		{	message = "配送中";}
		break;
		case OrderStatus.Close:			
		case OrderStatus.Close2:
		{	message = "订单取消";}
		break;	
		case OrderStatus.UserRefused:
		{	message = "退货成功";}
		break;
		case OrderStatus.UserRefusing:
		{	message = "退货中";}
		break;
		case OrderStatus.WaitReceive2:
		case OrderStatus.OrderSuccess2:
		{	message = "已签收商品";}
		break;
		case 8:
		{	message = "登录异常";}
		break;
		case 9:
		{	message = "下单失败";}
		break;
		case OrderStatus.Sending:
		{	message = "送货中";}
		break;
		case OrderStatus.WaitSend3:
		{	message = "待取货";}
		break;
		case OrderStatus.OutDate:
		{	message = "订单过期";}
		break;
		}
		return message;
	}

	public void setStatus(int status) {
		Status = status;
	}
	public void setStatusName(String statusname) {
		StatusName = statusname;
	}
	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	public String getOrderTypeCN() {
		return orderTypeCN;
	}
	public void setOrderTypeCN(String orderTypeCN) {
		this.orderTypeCN = orderTypeCN;
	}
	
	public String getCheckCode() {
		return CheckCode;
	}

	public void setCheckCode(String checkCode) {
		CheckCode = checkCode;
	}
	public boolean isOrderRemindable() {
		return OrderRemindable;
	}
	
	public void setOrderRemindable(boolean orderRemindable) {
		OrderRemindable = orderRemindable;
	}
	/**
	 * Never returns null. Callers such as parserOrder, writeToParcel and toJsonObject get a new
	 * empty sheet when none exists yet.
	 */
	public ShoppingSheet getShoppingSheet() {
		if(shoppingSheet == null) {
			shoppingSheet = new ShoppingSheet();
		}
		return shoppingSheet;
	}

	public void setShoppingSheet(ShoppingSheet shoppingSheet) {
		this.shoppingSheet = shoppingSheet;
	}
	
	/**
	 * Unlike getShoppingSheet, this returns null when no sheet exists and does not create one.
	 */
	public List<PurchasAble> getPurchases() {
		return shoppingSheet == null ? null : shoppingSheet.getPurchasAbles();
	}

	public void setPurchases(List<PurchasAble> purchases) {
		if(shoppingSheet == null) {
			shoppingSheet = new ShoppingSheet();
		}
		shoppingSheet.setPurchasAbles(purchases);
	}

	/**
	 * Creates the sheet and its list when either is missing, so the first call on an empty order
	 * yields a one-item list.
	 */
	public void addPurchase(PurchasAble purchase) {
		if(shoppingSheet == null) {
			shoppingSheet = new ShoppingSheet();
		}
		List<PurchasAble> Purchases = getPurchases();
		if(Purchases == null) {
			setPurchases(Purchases = new ArrayList<PurchasAble>());
		}
		Purchases.add(purchase);
	}
	
	/**
	 * A non-empty amount stored on PaymentInfo is returned as is. Otherwise the sheet amount is
	 * parsed and turned back into text: with no stored amount and a sheet amount of "12.5", the
	 * result is "12.5". With no sheet, the result is "0.0".
	 */
	@Override
	public String getPaymentAmount() {
		if(Validator.isEffective(super.getPaymentAmount())) {
			return super.getPaymentAmount();
		}
		double Amount =0;
		if(shoppingSheet != null) {
			Amount += DataConverter.parseDouble(shoppingSheet.getAmount());
		}
		
		return Amount + "";
	
	}

	

	public ReceiptInfo getReceipt() {
		return Receipt;
	}
	public void setReceipt(ReceiptInfo receipt) {
		Receipt = receipt;
	}
	public ExpressInfo getExpress() {
		return Express;
	}

	public void setExpress(ExpressInfo express) {
		Express = express;
	}

	/**
	 * Releases the child sheet and express record before dropping them. Address, receipt and
	 * appraisal are only dereferenced.
	 */
	@Override
	public void Release() {
		super.Release();
		if(shoppingSheet != null) {
			shoppingSheet.Release();
			shoppingSheet = null;
		}
		if(Express != null) {
			Express.Release();
			Express = null;
		}
		Addr = null;
		Receipt = null;
		Appraisal = null;
	}
	
	/**
	 * Reads the reply to placing an order. It returns false for a positive "errno" and for a JSON
	 * error, and true otherwise. The message is stored before any check so that getStatusCN can
	 * fall back to it.
	 */
	public static boolean parserOrderCommit(Context app, JSONObject obj,ShoppingOrder order) {
		boolean bRet = false;
		if (obj != null && order != null) {
			try {
				order.setPaymentRespDesp(obj.optString("message"));
				
				if (obj.has("errno")) {
					// A non-numeric "errno" reads as 9, which goes down the failure path and sets
					// status 9.
					int resultCode = obj.optInt("errno", 9);
					if (resultCode > 0) {
						// Code 100 marks a login problem: status 8 is set and the stored login is
						// cleared before returning.
						if (resultCode == 100) {
							order.setStatus(8);
							WccConfigure.setUserLoginOut(app);
							return bRet;
						}else {
							order.setStatus(9);
							return bRet;
						}
					}else  {
						// A zero or negative errno records status 7. A "status" field further down
						// still replaces it.
						order.setStatus(7);
					}
				}
				if (obj.has("status")) {
					// Shifted by BaseWeight, so status 3 becomes 13 (Sending).
					order.setStatus(obj.optInt("status") + 10);
				}
				if (obj.has("statusname")) {
					order.setStatusName(obj.optString("statusname"));
				}
				order.setOrderId(obj.optString("orid"));
				order.setOrderCode(obj.optString("merchantOrderId"));
				order.setOrderTime(obj.optString("merchantOrderTime"));
				order.setPaymentXML(obj.optString("xml"));
				order.setPayType(obj.optInt("pay"));
				order.setPayTypeCN(obj.optString("payname"));
				order.setPayUrl(obj.optString("payurl"));
				order.setPayToken(obj.optString("tn"));

			    if (obj.has("tip")) {
                    order.setTip(obj.optString("tip"));
                }
			    // "totle_amount" is preferred as the amount to pay. The plain "amount" is used
			    // only when the total is absent.
			    if(obj.has("totle_amount")) {
			        order.setPaymentAmount(obj.optString("totle_amount"));
			    }else if(obj.has("amount")) {
			        order.setPaymentAmount(obj.optString("amount"));
			    }
			    // "amount" also becomes the sheet's goods amount, and freight is attached only in
			    // this case, so a reply carrying only "totle_amount" leaves the sheet untouched.
			    if(obj.has("amount")) { 
			        ShoppingSheet sheet = order.getShoppingSheet();
	                sheet.setAmount(obj.optString("amount"));
	                JSONObject obj_fare = obj.optJSONObject("freight");
	                if (obj_fare != null) {
	                    FareInfo fare = new FareInfo();
	                    fare.setFareType(obj_fare.optString("ftype"));
	                    fare.setValue(obj_fare.optString("fvalue"));
	                    sheet.setFare(fare);
	                }
			    }
				bRet = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bRet;
	}
	/**
	 * Empty or null text and a null target return false without parsing. ErrorType "254" records
	 * only exceptions that reach this catch, such as malformed JSON. The JSONObject overload
	 * catches its own failures and just returns false.
	 */
	public static boolean parserOrder(String strJson , ShoppingOrder info) {
		boolean result = false;
		
		if (strJson == null || "".equals(strJson) || info == null) {
			return result;
		}
		
		try {
			result = parserOrder(JSONObject.parseObject(strJson), info);
		} catch (Exception e) {
			info.setErrorType("254");
		}
		return result;
	}
	/**
	 * Builds the light order used in list screens: ids, time, amount, type, status and a product
	 * list taken from "products". It returns false when any exception is thrown, leaving whatever
	 * items had been added before it.
	 */
	private static boolean parserOrderForList(Context app, JSONObject infos,ShoppingOrder order) {
		boolean bRet = false;
		if (infos != null && order != null) {
			try {
				// When "errno" is absent the error type defaults to "255", the same default used
				// by parserOrder and parser.
				order.setErrorType(infos.optString("errno", "255"));
				order.setOrderId(infos.optString("orid"));
				order.setOrderCode(infos.optString("merchantOrderId"));
				order.setOrderTime(infos.optString("merchantOrderTime"));
				
				if (infos.has("totle_amount")) {
					order.setPaymentAmount(infos.optString("totle_amount"));
				}else {
					order.setPaymentAmount(infos.optString("amount"));
				}
				order.setTip(infos.optString("tip"));
				
				if (infos.has("type")) {
					order.setOrderType(infos.optInt("type"));
				}
				
				if (infos.has("typename")) {
					order.setOrderTypeCN(infos.optString("typename"));
				}
				if (infos.has("status")) {
					order.setStatus(infos.optInt("status") + 10);
				}
				if (infos.has("statusname")) {
					order.setStatusName(infos.optString("statusname"));
				}
				
				
				// 卷品
				List<PurchasAble> pearls = new ArrayList<PurchasAble>();
				// The list is attached before it is filled, so the items added below appear in the
				// order's sheet without a second set call.
				order.setPurchases(pearls);
				JSONArray datas  = infos.optJSONArray("products");
				int count = datas.length();
				// Each product gets one brand type chosen from the order type. Order types without
				// a case, such as PearlInMallOrder, keep PEARL_IN_Franchiser.
				int brand_type = WccBrandItem.BrandType.PEARL_IN_Franchiser;
				switch(order.getOrderType())
				{
					case OrderType.FranchiserOrder:{
						brand_type = WccBrandItem.BrandType.PEARL_IN_Franchiser;
					}
					break;
					
					case OrderType.ScoreOrder:{
						brand_type = WccBrandItem.BrandType.SCORE;
					}
					break;
					
					case OrderType.ShoppingGuideOrder:{
						brand_type = WccBrandItem.BrandType.PEARL;
					}
					break;
					
				}
				for (int i = 0; i < count; i++) {
					JSONObject object = datas.getJSONObject(i);	
					PurchasAble pearl = new PurchasAble();
					pearl.setBrandType(brand_type);
					pearl.setPearlId3(object.getString("id"));
					pearl.setPearlName(object.getString("itname"));
					pearl.setImageUrl(object.getString("img"),true);
					
					switch(brand_type)
					{
						case WccBrandItem.BrandType.SCORE:
						{
							// Score items replace the server image with the bundled points icon.
							pearl.setImageUrl("file:///assets/icon_points.png",true);
						}
						break;

					}
					
					pearls.add(pearl);
				}

				bRet = true;
			} catch (Exception e) {
				bRet = false;
				e.printStackTrace();
			}
		}

		return bRet;
	}
	         		  
	/**
	 * Builds the full order-detail view. Fields are read in a fixed order because later steps
	 * depend on earlier ones: merchant id, phone and name must be set before the goods switch,
	 * since parserPearls copies them into each item. Any exception makes it return false with the
	 * order partly filled.
	 */
	private static boolean parserOrder(JSONObject infos,ShoppingOrder order) {
		boolean bRet = false;
		if (infos != null && order != null) {
			try {
				order.setErrorType(infos.optString("errno", "255"));
				order.setOrderId(infos.optString("orid"));
				order.setOrderCode(infos.optString("merchantOrderId"));
				order.setOrderTime(infos.optString("merchantOrderTime"));
				order.setTip(infos.optString("tip"));
				// With both amounts present, "amount" is the goods amount in the sheet and
				// "totle_amount" is what is paid. With only "amount", that value serves as both.
				if(infos.has("amount") && infos.has("totle_amount")) {
					ShoppingSheet sheet = order.getShoppingSheet();
					sheet.setAmount(infos.optString("amount"));
					order.setPaymentAmount(infos.optString("totle_amount"));
				}else {
					order.setPaymentAmount(infos.optString("amount"));
					ShoppingSheet sheet = order.getShoppingSheet();
					sheet.setAmount(infos.optString("amount"));
				}
				if (infos.has("type")) {
					order.setOrderType(infos.optInt("type"));
				}
				order.setOrderTypeCN(infos.optString("typename"));
				if (Validator.isEffective(infos.optString("remark"))) {
					AppraisalInfo appraisal = new AppraisalInfo();
					appraisal.setAppraisalContent(infos.optString("remark"));
					order.setAppraisal(appraisal);
				}
				
				order.setCheckCode(infos.optString("verifycode"));
				// Any value other than "0" turns reminders on, including a missing field when it
				// reads as empty text.
				order.setOrderRemindable(!"0".equals(infos.optString("sendmsg")));
				
				if (infos.has("status")) {
					order.setStatus(infos.optInt("status") + 10);
				}
				order.setStatusName(infos.optString("statusname"));
				

				// Runs after the status parse on purpose, so an order that can be commented shows
				// HasReplyed instead of its server status.
				if("1".equals(infos.optString("can_addcomment"))) {
					order.setStatus(OrderStatus.HasReplyed);
				}
				if (infos.has("payurl")) {
					order.setPayUrl(infos.optString("payurl"));
				}
				if (infos.has("xml")) {
					order.setPaymentXML(infos.optString("xml"));
				}
				if (infos.has("tn")) {
					order.setPayToken(infos.optString("tn"));
				}
				// Pay type sources are tried in order: the "paymethod" object, then the "payinfo"
				// object, then top-level "pay" and "payname", which are used only when both are
				// present.
				if (infos.has("paymethod")) {
					JSONObject pay = infos.getJSONObject("paymethod");
					order.setPayType(pay.optInt("paytype"));
					order.setPayTypeCN(pay.optString("payname"));
				}else if(infos.has("payinfo")){
					JSONObject pay = infos.getJSONObject("payinfo");
					order.setPayType(pay.optInt("paytype"));
					order.setPayTypeCN(pay.optString("payname"));
				}else if(infos.has("payname")  && infos.has("pay")){ 
					order.setPayType(infos.optInt("pay"));
					order.setPayTypeCN(infos.optString("payname"));
				}
				if ("1".equals(infos.optString("invoice"))) {
					ReceiptInfo receipt = new ReceiptInfo();
					receipt.setTitle(infos.optString("title"));
					receipt.setContent(infos.optString("content"));
					order.setReceipt(receipt);
				}
				
				// An "address" object may use consignee/address/telphone or name/addr/phone keys.
				// An object with neither pair sets no address. When "address" is present but not
				// an object, the contact is read from the top-level consignee, address and
				// telphone fields.
				if (infos.has("address")) {
					JSONObject address = infos.optJSONObject("address");
					if (address != null) {
						if (address.has("consignee")) {
							SimpleContactInfo addr = new SimpleContactInfo(null,null,address.optString("consignee"),
									address.optString("address"),address.optString("telphone"));
									
							order.setAddr(addr);
						}else if(address.has("name")) {
							SimpleContactInfo addr = new SimpleContactInfo(null,null,address.optString("name"),
									address.optString("addr"),address.optString("phone"));
									
							order.setAddr(addr);
						}
						
					}else {
						SimpleContactInfo addr = new SimpleContactInfo(null,null,infos.optString("consignee"),
								infos.optString("address"),infos.optString("telphone"));
								
						order.setAddr(addr);
					}
					
				}
				
				// An express record is always attached, even when every delivery field is absent.
				ExpressInfo express = new ExpressInfo();
				express.setCompanyName(infos.optString("express"));
				express.setExpressId(infos.optString("expressno"));
				if (infos.has("senttype")) {
					JSONObject sent = infos.getJSONObject("senttype");
					express.setSendType(sent.optInt("sdtype"));
					if(sent.has("title")) {
					    express.setSendTypeCN(sent.optString("title"));
					}else {
					    express.setSendTypeCN(sent.optString("sdname"));
					}
				}
				// Parsed after "senttype", so its sdtype and sdname replace the send type set
				// there. The pickup store id comes from "stid", else "zstid".
				if (infos.has("sendinfo")) {
					JSONObject sendinfo = infos.getJSONObject("sendinfo");
					express.setSendType(sendinfo.optInt("sdtype"));
					express.setSendTypeCN(sendinfo.optString("sdname"));
					
					express.setCityId(sendinfo.optString("ctid"));
					express.setOpenTime(sendinfo.optString("gettime"));

					StoreInfo store = new StoreInfo();
					if(sendinfo.has("stid")) {
					    store.setId(sendinfo.optString("stid"));
					}else if(sendinfo.has("zstid")) {
					    store.setId(sendinfo.optString("zstid"));
					}
					
					store.setName(sendinfo.optString("getarea"));
					store.setAddress(sendinfo.optString("getadd"));
					
					store.setLat(sendinfo.optString("lat"));
					store.setLng(sendinfo.optString("lng"));
					express.setSendStore(store);
				}
				// "senttime" may be plain text or an object carrying "stname". Either form marks
				// the span with status "1".
				if (infos.has("senttime")) {
					TimeSpanInfo time = new TimeSpanInfo();
					express.setDeliveryTimeSpan(time);
					
					if(infos.optJSONObject("senttime") == null && Validator.isEffective(infos.optString("senttime"))) {
						time.setStatus("1");
						time.setDescription(infos.optString("senttime"));
					}else if(infos.optJSONObject("senttime") != null) {
						time.setStatus("1");
						time.setDescription(infos.optJSONObject("senttime").optString("stname"));
					}
				}
				// Runs after the "senttime" block and installs a new span, so "fruitsenttime", or
				// failing that "delivertime", replaces any span taken from "senttime".
				if (infos.has("fruitsenttime")) {
					TimeSpanInfo time = new TimeSpanInfo();
					express.setDeliveryTimeSpan(time);
					JSONObject obj = infos.optJSONObject("fruitsenttime");
					if(obj != null) {
						time.setStatus("1");
						time.setStartTime(obj.optString("starttime"));
						time.setEndTime(obj.optString("endtime"));
					}
					
					
				}else if (infos.has("delivertime")) {
				    TimeSpanInfo time = new TimeSpanInfo();
                    express.setDeliveryTimeSpan(time);
                    JSONObject obj = infos.optJSONObject("delivertime");
                    if(obj != null) {
                        time.setStatus("1");
                        time.setStartTime(obj.optString("start"));
                        time.setEndTime(obj.optString("end"));
                    }
                    
                    
                }
				order.setExpress(express);
				
				// "mephone" is used only when it is non-empty. Otherwise "tel" is read if present.
				if (infos.has("mephone") && Validator.isEffective(infos.optString("mephone"))) {
					order.setMerchantPhone(infos.optString("mephone"));
				}else if(infos.has("tel")){
					order.setMerchantPhone(infos.optString("tel"));
				}
				// The merchant id is the first key present among meid, zmeid, stid and brid.
				if (infos.has("meid")) {
					order.setMerchantId(infos.optString("meid"));
				}else if(infos.has("zmeid")) {
				    order.setMerchantId(infos.optString("zmeid"));
				}else if(infos.has("stid")){ 
				    order.setMerchantId(infos.optString("stid"));
				}else if(infos.has("brid")) {
				    order.setMerchantId(infos.optString("brid"));
				}
				// Without "mename", a name is built from brand and store: brname "A" with stname
				// "B" gives "A(B)". An empty store name leaves the brand name alone, and an empty
				// brand name gives just the store name.
				if (infos.has("mename")) {
					order.setMerchantName(infos.optString("mename"));
				}else if(infos.has("stname")) {
					String str = infos.optString("brname");
					if(Validator.isEffective(str) &&  Validator.isEffective(infos.optString("stname"))) {
						str +=  "(" + infos.optString("stname") +")";
					}else if(Validator.isEffective(infos.optString("stname"))){
						str = infos.optString("stname");
					}
					order.setMerchantName(str);
				}
				// 卷品
				List<PurchasAble> pearls = new ArrayList<PurchasAble>();
				order.setPurchases(pearls);
				ShoppingSheet sheet = order.getShoppingSheet();
				if(sheet != null) {
					// Freight arrives either as an object with type and value, or as a plain value
					// passed to the sheet's string setter.
					JSONObject obj_fare = infos.optJSONObject("freight");
					if (obj_fare == null) {
						sheet.setFare(infos.optString("freight"));
					}else {
						FareInfo fare = new FareInfo();
						fare.setFareType(obj_fare.optString("ftype"));
						fare.setValue(obj_fare.optString("fvalue"));
						sheet.setFare(fare);
					}
				}
				int orderType = order.getOrderType();
				// each case falls through to the next parser when no items were parsed
				switch(orderType)
				{
					// A FranchiserOrder tries "new_item" with brand type 7. If that yields
					// nothing, it falls into the ShoppingGuideOrder attempt with brand type 1. If
					// that also yields nothing, it falls into the ScoreOrder case, which builds a
					// single item from the top-level order fields.
					case OrderType.FranchiserOrder:{
						if(parserPearls(infos.optJSONArray("new_item"), order, pearls, 7, null)) {
							break;
						}
					}
					case OrderType.ShoppingGuideOrder:{
						if(parserPearls(infos.optJSONArray("new_item"), order, pearls, 1, null)) {
							break;
						}
					}
					case OrderType.ScoreOrder:{
						PurchasAble pearl = new PurchasAble();
						// Only a real ScoreOrder gets the points icon. Orders that fall through to
						// this case keep the image parsed by PurchasAble.
						if(OrderType.ScoreOrder == orderType) {
							pearl.setImageUrl("file:///assets/icon_points.png",true);
						}
						pearl.setBrandId(infos.optString("brid"));
						pearl.setBrandId2(infos.optString("stid"));
						pearl.setBrandType(WccBrandItem.BrandType.PEARL_IN_MALL);
						PurchasAble.parserForShoppingOrder(infos,pearl);
						pearls.add(pearl);
					}
					break;
					default:
					break;
				}
				bRet = true;
			} catch (Exception e) {
				bRet = false;
				e.printStackTrace();
			}
		}

		return bRet;
	}
	/**
	 * Appends one item per array entry, each stamped with the order's merchant id, phone and name.
	 * An empty or null array returns false so the caller's switch moves on. If an entry fails,
	 * only the items added by this call are removed, because start marks where they begin, and the
	 * method returns false.
	 */
	private static boolean parserPearls(JSONArray array,ShoppingOrder order,List<PurchasAble> pearls,int brandType,String brandImgurl) {
		boolean bRet = false;
		if(array == null || order == null || pearls == null) {
			return bRet;
		}
		
		int count = array.length();
		int start = pearls.size();

		if(count > 0) {	
			try {
					for (int i = 0; i < count; i++) {		
						JSONObject object = array.getJSONObject(i);		
						PurchasAble pearl = new PurchasAble();
						pearl.setBrandType(brandType);
						pearl.setBrandId2(order.getMerchantId());
						pearl.setSellerPhone(order.getMerchantPhone());
						pearl.setBrandName(order.getMerchantName());
						PurchasAble.parserForShoppingOrder(object,pearl);
						pearls.add(pearl);					
					}
				} catch (Exception e) {
					pearls.subList(start, pearls.size()).clear();
					return false;
				}
			// On success, the first category of the sheet is treated as a StorePurchasAbleSheet
			// and labelled with the merchant. Both callers in this class pass a null image.
			ShoppingSheet sheet = order.getShoppingSheet();
    		if(sheet != null && sheet.getCates()!= null && sheet.getCates().size() > 0) {
    			StorePurchasAbleSheet storesheet = (StorePurchasAbleSheet) sheet.getCates().get(0);
    			storesheet.setId(order.getMerchantId());
    			storesheet.setName(order.getMerchantName());
    			storesheet.setImageUrl(brandImgurl,true);
    		}
			bRet = true;
		}else {
			bRet = false;
		}
		
		return bRet;
	}
	/**
	 * Fills orderSheet from an order-list reply. The list comes from "items", or "orderinfo" when
	 * "items" is absent. It returns true even when neither array exists, and false only when an
	 * exception is thrown, for example on malformed JSON.
	 */
	public static boolean parser(Context app, String strJson,
			ShoppingOrderSheet orderSheet ){
		 boolean result = false;
			
			if (strJson == null || "".equals(strJson) || orderSheet == null) {
				return result;
			}
			try {
			JSONObject infos = JSONObject.parseObject(strJson);
			orderSheet.setErrorType(infos.optString("errno", "255"));
			
			JSONArray Array = infos.optJSONArray("items");
			if(Array == null) {
				Array = infos.optJSONArray("orderinfo");
			}
			if (Array != null) {
				 List<ShoppingOrder> list = new ArrayList<ShoppingOrder>();

				 // The list is attached to the sheet before filling, so the sheet sees the added
				 // orders and the sort below.
				 orderSheet.setAllOrders(list);
				 int Size = Array.length();
				for (int i = 0; i < Size; i++) {
					ShoppingOrder info = new ShoppingOrder();
					
					JSONObject ArrayItem = Array.getJSONObject(i);	
					// Only entries with type above 3 are kept: ScoreOrder (4), FranchiserOrder (5)
					// and ShoppingGuideOrder (6) pass, while PearlInMallOrder (3) is skipped.
					// Entries that fail to parse are dropped.
					if(ArrayItem.optInt("type") > 3) {
						if (parserOrderForList(app, ArrayItem,info )) {
							list.add(info);
						}
					}
				}
				// Sorts the orders newest first through compareTo.
				Collections.sort(list);
			}
		
			result = true;
			} catch (Exception ex) {
		}
			return result ;
	}

	public static final Parcelable.Creator<ShoppingOrder> CREATOR = new Creator<ShoppingOrder>() {
		public ShoppingOrder createFromParcel(Parcel source) {
			
			ShoppingOrder info = new ShoppingOrder();
			// The indexes must match the array built in writeToParcel. After the strings, the
			// sheet is read and then the express record, in the same order they were written.
			String[] Strdata = new String[18];
			source.readStringArray(Strdata);
			try {
				info.setMerchantAccount(Strdata[0]);
				info.setOrderId(Strdata[1]);
				info.setOrderTime(Strdata[2]);
				info.setPaymentRespDesp(Strdata[3]);
				info.setPaymentAmount(Strdata[4]);
				info.setPayType(DataConverter.parseInt(Strdata[5]));
				info.setPaymentXML(Strdata[6]);
				info.setOrderCode(Strdata[7]);
				info.setStatus(DataConverter.parseInt(Strdata[8]));
				info.setTip(Strdata[9]);
				info.setOrderType(DataConverter.parseInt(Strdata[10]));
				info.setMerchantId(Strdata[11]);
				info.setMerchantName(Strdata[12]);
				info.setMerchantPhone(Strdata[13]);
				// Slot 14 holds the label that getStatusCN computed when the order was written, so
				// after a round trip it is stored as StatusName and takes precedence over the
				// status code.
				info.setStatusName(Strdata[14]);
				info.setPayUrl(Strdata[15]);
				info.setPayTypeCN(Strdata[16]);
				info.setPayToken(Strdata[17]);
				info.setShoppingSheet(source.readParcelable(ShoppingSheet.class.getClassLoader()));
				info.setExpress(source.readParcelable(ExpressInfo.class.getClassLoader()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		public ShoppingOrder[] newArray(int size) {
			return new ShoppingOrder[size];
		}
	};

	/**
	 * Index order is the contract with CREATOR. Changing, adding or removing a slot here requires
	 * the same change there and in the array size of 18.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		String[] Strdata = new String[]{
				getMerchantAccount(),
				getOrderId(),
				getOrderTime(),
				getPaymentRespDesp(),
				getPaymentAmount(),
				getPayType() + "",
				getPaymentXML(),
				getOrderCode(),
				getStatus() + "",
				getTip(),
				this.getOrderType() + "",
				getMerchantId(),
				getMerchantName(),
				getMerchantPhone(),
				getStatusCN(),
				getPayUrl(),
				getPayTypeCN(),
				getPayToken()};
		dest.writeStringArray(Strdata);
		// getShoppingSheet creates an empty sheet when none exists, so a sheet is always written,
		// which matches the read in CREATOR.
		dest.writeParcelable(getShoppingSheet(),flags);
		dest.writeParcelable(getExpress(),flags);
	}

	/**
	 * Orders newest first: if this order is at 10:00 and the other at 09:00, the difference is
	 * positive and -1 is returned, placing this one first. Returning the sign rather than casting
	 * the long difference to int keeps large gaps from changing the result.
	 */
	public int compareTo(ShoppingOrder another) {
		long old = VeDate.StrToDateTime(getOrderTime()).getTime() 
					- VeDate.StrToDateTime(another.getOrderTime()).getTime();
		return old > 0 ? -1 : (old < 0 ? 1 : 0);
	}
	
	/**
	 * These values match the server's "type" field. parser keeps only types above
	 * PearlInMallOrder.
	 */
	public interface OrderType{
		int FranchiserOrder = 5;
		int ShoppingGuideOrder = 6;
		int ScoreOrder = 4;
		int PearlInMallOrder = 3;
		int FranchiserShoppingCartOrder = 100;
	}
	/**
	 * Writes the order back in the server field names that parserOrder reads, with "errno" fixed
	 * to "0". "amount" comes from getPaymentAmount, so it may be the sheet-derived value.
	 */
	public JSONObject toJsonObject() {
		JSONObject obj = new JSONObject();
		obj.put("errno",  "0");
		obj.put("orid",  getOrderId());
		obj.put("merchantOrderId",  getOrderCode());
		obj.put("merchantOrderTime",  getOrderTime());
		obj.put("amount",  getPaymentAmount());
		obj.put("xml",  getPaymentXML());
		obj.put("payurl",  getPayUrl());
		obj.put("tn",  getPayToken());
		obj.put("type",  getOrderType());
		obj.put("typename",  getOrderTypeCN());
		// Undoes the parsers' shift: a stored 11 is written as 1. Local codes below BaseWeight,
		// such as 7, 8 and 9, are left out entirely, and only "statusname" carries them.
		if(OrderStatus.BaseWeight <= getStatus()) {
			obj.put("status", getStatus() - OrderStatus.BaseWeight);
		}

		obj.put("statusname",  getStatusCN());
		obj.put("mephone",  getMerchantPhone());
		
		JSONObject payobj = new JSONObject();
		payobj.put("paytype",getPayType());
		payobj.put("payname",getPayTypeCN());
		obj.put("paymethod", payobj);
		
		SimpleContactInfo addr = getAddr();
		if(addr != null) {
			obj.put("address", addr.toJsonObject());
		}
		
		ExpressInfo express = getExpress();
		if(express != null) {
			obj.put("senttime", express.getDeliveryTime());
		}
		
		ShoppingSheet sheet = getShoppingSheet();
		if(sheet != null) {
			FareInfo feeinfo = sheet.getFare();
			if(feeinfo != null) {
				obj.put("freight", feeinfo.toJsonObject());
			}
			// The "items" array is written only when the sheet reports at least one item. Price
			// and unit are added only for items that have a current inventory.
			int itemSize = sheet.getAllPearlsSize();
			if(itemSize > 0) {
				JSONArray items = new JSONArray();
				for (PurchasAble purchasAble : sheet.getPurchasAbles()) {
					JSONObject item = new JSONObject();
					item.put("name", purchasAble.getPearlName());
					item.put("img", purchasAble.getImageUrl());
					item.put("itid", purchasAble.getPearlId3());
					item.put("number", purchasAble.getPurchaseCount());
					Inventory inventory = purchasAble.getCurInventory();
					if(inventory != null) {
						item.put("price", inventory.getLowerPrice());
						item.put("unit", inventory.getSpec());
					}
					items.put(item);
				}
				obj.put("items", items);
			}
		}
		return obj;
	}
	
}
