/*
 * Turns server JSON strings into recharge objects using fastjson. parserOrder builds a
 * RechargeOrderInfo from a pre-order reply, and parserRecharge builds one RechargeInfo from either
 * a bare object or the first "orderitems" entry. parserRechargeRecord fills a RechargeInfoSheet
 * with one RechargeInfo per "orderitems" entry. Each method prints and swallows exceptions,
 * returning whatever defaults or partial data were set before the failure.
 */
package com.cydalia.pay;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RechargeInfoParser {
	
	static final String TAG = "RechargeInfoParser";
	
	public static RechargeOrderInfo parserOrder(Context app, String strJson){
		final RechargeOrderInfo info = new RechargeOrderInfo();
		// These defaults (code 1, a connection-failure message, xml "none") are what callers get
		// for null or empty input or a reply that fails to parse.
		info.setPreRechargeResultCode(1);
		info.setPreRechargeResultDesp("服务器连接失败！");
		info.setPayment_xml("none");
		if(strJson == null || "".equals(strJson)){
			return info;
		}
		try {
			JSONObject jobjs = JSONObject.parseObject(strJson);		
			int resultCode = jobjs.getInt("status");
			info.setPreRechargeResultCode(resultCode);
			info.setPreRechargeResultDesp(jobjs.getString("msg"));
			// Order id, time and xml are read only when status is 0; otherwise only status and msg
			// replace the defaults.
			if(resultCode == 0){
				info.setMerchantOrderId(jobjs.getString("merchantOrderId"));
				info.setMerchantOrderTime(jobjs.getString("merchantOrderTime"));
				info.setPayment_xml(jobjs.getString("xml"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	public static RechargeInfo parserRecharge(Context app, String strJson) {
		final RechargeInfo info = new RechargeInfo();
		// The value 1005 stays when the input is empty or the record has no "status" key.
		info.setRechargeCode(1005);
		if (strJson == null || strJson.equals("")) {
			return info;
		}
		try {
			JSONObject jobjs = JSONObject.parseObject(strJson);
			JSONObject Item = null;
			// With an "orderitems" array only index 0 is read and any later entries are ignored;
			// without that key the top-level object itself is the record.
			if(jobjs.has("orderitems")){
				JSONArray infosArray=jobjs.getJSONArray("orderitems");
				if(infosArray.length() >= 1){
					Item = infosArray.getJSONObject(0);
				}
			}
			else{
				Item = jobjs;
			}
			if (Item.has("orderid"))
				info.setRechargeOrderID(Item.getString("orderid"));
			if (Item.has("status"))
				info.setRechargeCode(Item.getInt("status"));
			if (Item.has("code"))
				info.setRechargePayCode(Item.getString("code"));
			if (Item.has("message"))
				info.setRechargeDesp(Item.getString("message"));
			if (Item.has("order_time"))
				info.setRechargeOrderTime(Item.getString("order_time"));
			if (Item.has("payment_time"))
				info.setRechargePayTime(Item.getString("payment_time"));
			if (Item.has("phone"))
				info.setRechargePhone(Item.getString("phone"));
			if (Item.has("amount"))
				info.setRechargePrice(Item.getString("amount"));
		
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return info;
	}
	
	public static boolean parserRechargeRecord(Context app, String strJson,
			RechargeInfoSheet infosheet) {
		boolean parsed = false;
		if (strJson == null || strJson.equals("")) {
			return parsed;
		}
		try {
			JSONArray infosArray = JSONObject.parseObject(strJson).getJSONArray("orderitems");
			List<RechargeInfo> rechargeinfo = new ArrayList<RechargeInfo>();
			// The list is attached to the sheet before filling. If an item fails mid-loop, the
			// sheet keeps the entries added so far while the method returns false.
			infosheet.setRechargeInfos(rechargeinfo);
			// Items with no "status" key keep RechargeCode 0 here, unlike parserRecharge, which
			// defaults to 1005.
			for (int i = 0, size = infosArray.length(); i < size; ++i) {
				RechargeInfo info = new RechargeInfo();
				JSONObject Item = infosArray.getJSONObject(i);
				if (Item.has("orderid"))
					info.setRechargeOrderID(Item.getString("orderid"));
				if (Item.has("status"))
					info.setRechargeCode(Item.getInt("status"));
				if (Item.has("code"))
					info.setRechargePayCode(Item.getString("code"));
				if (Item.has("message"))
					info.setRechargeDesp(Item.getString("message"));
				if (Item.has("order_time"))
					info.setRechargeOrderTime(Item.getString("order_time"));
				if (Item.has("payment_time"))
					info.setRechargePayTime(Item.getString("payment_time"));
				if (Item.has("phone"))
					info.setRechargePhone(Item.getString("phone"));
				if (Item.has("amount"))
					info.setRechargePrice(Item.getString("amount"));
				rechargeinfo.add(info);
			}
			// Reached only after every array entry has been read.
			parsed = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return parsed;
	}
	

	
	
}
