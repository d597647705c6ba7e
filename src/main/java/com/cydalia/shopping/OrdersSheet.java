/*
 * Holds an order request's result: the error code, message, tip and a list of ShoppingOrder.
 * parserOrderCommit fills a sheet supplied by the caller from a JSON string and leaves each
 * order's fields to ShoppingOrder.parserOrderCommit. Release frees each order and then drops the
 * list.
 */
package com.cydalia.shopping;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class OrdersSheet {
	static final String TAG = "OrdersSheet";
	
	String ErrorType;
	String Message;
	String Tip;
	
	List<ShoppingOrder> orders;
	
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
	public String getTip() {
		return Tip;
	}
	public void setTip(String tip) {
		Tip = tip;
	}
	public List<ShoppingOrder> getOrders() {
		return orders;
	}
	public void setOrders(List<ShoppingOrder> orders) {
		this.orders = orders;
	}
	public void Release() {
		if (orders != null) {
			for (ShoppingOrder info : orders) {
				info.Release();
			}
			orders.clear();
			orders = null;
		}
	}
	
	/**
	 * Returns false for null or empty JSON, for a null sheet, or when parsing throws. On a throw
	 * the error type is set to "254" for a numeric body and to "255" otherwise.
	 */
	public static boolean parserOrderCommit(Context app, String strJson, OrdersSheet ordersheet, int orderType) {
		if (null == strJson || "".equals(strJson) || null == ordersheet)
			return false;
		
		try {
			JSONObject infos = JSONObject.parseObject(strJson);
			
			ordersheet.setErrorType(infos.optString("errno"));
			// "msg" takes priority over "message"; with neither key the message stays unchanged.
			if (infos.has("msg")) {
				ordersheet.setMessage(infos.optString("msg"));
			}else if(infos.has("message")){
				ordersheet.setMessage(infos.optString("message"));
			}
			
			ordersheet.setTip(infos.optString("tip"));
			
			List<ShoppingOrder> orders = new ArrayList<ShoppingOrder> ();
			// The list is attached before parsing, so orders already added stay in the sheet if a
			// later element throws.
			ordersheet.setOrders(orders);
			
			// "order_info" is checked first and "orderinfo" is the fallback. Each element gets
			// orderType before its own parser runs.
			JSONArray array = infos.optJSONArray("order_info");
			if (array == null) {
				array = infos.optJSONArray("orderinfo");
			}
			if (array != null) {
				
				int size = array.length();
				for (int i= 0;i<size;i++) {
					ShoppingOrder order = new ShoppingOrder();
					order.setOrderType(orderType);
					ShoppingOrder.parserOrderCommit(app, array.getJSONObject(i), order);
					orders.add(order);
				}
			}
		}catch (Exception e) {
			if (Validator.IsNumber(strJson)) {
				ordersheet.setErrorType("254");
			}else {
				ordersheet.setErrorType("255");
			}
			return false;
		}
		
		return true;
	}
	
}
