/*
 * parse fills a new result from the server's JSON. Any exception, such as text that cannot be
 * parsed, keeps the fields read so far and still returns the object. The two lists are final and
 * only appended to, so callers always get them non-null, though they may be empty.
 */
package com.cydalia.mall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.SimpleContactInfo;

import java.util.ArrayList;

/**
 * The answer to an order placed: the order's id and amount, whether it may be paid on delivery,
 * its address, goods and the pay methods the cashier desk offers.
 */
public class OrderSubmitResult {
	/**
	 * Kept when parsing fails before errno is read, so a caller comparing it to "0" sees a
	 * failure.
	 */
	private String resultCode = "254";
	private String message;
	private String orderId;
	private String orderAmount;
	/**
	 * Kept as the raw string; callers compare it themselves.
	 */
	private String offlinePayFlag;
	private String offlinePayMsg;
	private SimpleContactInfo address;
	private final ArrayList<MallGoodsInSheet> goodsList = new ArrayList<MallGoodsInSheet>();
	private final ArrayList<MallPayMethod> payMethods = new ArrayList<MallPayMethod>();

	public String getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public String getOfflinePayFlag() {
		return offlinePayFlag;
	}

	public String getOfflinePayMsg() {
		return offlinePayMsg;
	}

	public SimpleContactInfo getAddress() {
		return address;
	}

	public ArrayList<MallGoodsInSheet> getGoodsList() {
		return goodsList;
	}

	public ArrayList<MallPayMethod> getPayMethods() {
		return payMethods;
	}

	/**
	 * {errno, msg, orid, amount, offline ("1" allowed), offlinemsg, address: {id, name, addr,
	 * phone}, goods: [goods], paymethods: [{paytype, payname}]}.
	 */
	public static OrderSubmitResult parse(String json) {
		OrderSubmitResult result = new OrderSubmitResult();
		try {
			JSONObject obj = JSONObject.parseObject(json);
			result.resultCode = obj.optString("errno");
			result.message = obj.optString("msg");
			result.orderId = obj.optString("orid");
			result.orderAmount = obj.optString("amount");
			result.offlinePayFlag = obj.optString("offline");
			result.offlinePayMsg = obj.optString("offlinemsg");
			JSONObject a = obj.optJSONObject("address");
			// Built only when the address object is present; otherwise getAddress() returns null.
			if (a != null) result.address = new SimpleContactInfo(null, a.optString("id"), a.optString("name"), a.optString("addr"), a.optString("phone"));
			JSONArray goods = obj.optJSONArray("goods");
			for (int i = 0; goods != null && i < goods.size(); i++) {
				MallGoodsInSheet item = new MallGoodsInSheet();
				// Entries the helper rejects by returning false are skipped, so goodsList can be
				// shorter than the JSON array.
				if (MallGoodsInSheet.fillFromJson(goods.optJSONObject(i), item, true)) result.goodsList.add(item);
			}
			JSONArray methods = obj.optJSONArray("paymethods");
			for (int i = 0; methods != null && i < methods.size(); i++) {
				MallPayMethod method = new MallPayMethod();
				// Rejected pay methods are skipped in the same way.
				if (MallPayMethod.populateFromJson(methods.optJSONObject(i), method)) result.payMethods.add(method);
			}
		} catch (Exception e) {
		}
		// Returned even after an exception, so parse never gives null.
		return result;
	}
}
