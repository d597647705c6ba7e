/*
 * Turns a return answer's JSON into errno, message and express companies through the static parse,
 * whose result the getters then read.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What an order's return needs: the answer's errno and msg and the express companies ("express":
 * [{exid, exname}]) the goods may be sent back with.
 */
public class ReturnGoodsDetail {
	/**
	 * Stays 254 only when parsing throws before errno is read.
	 */
	private String errorType = "254";
	private String message;
	private final List<ExpressCompanyInfo> expressList = new ArrayList<ExpressCompanyInfo>();

	public String getErrorType() {
		return errorType;
	}

	public String getMessage() {
		return message;
	}

	public List<ExpressCompanyInfo> getExpressList() {
		return expressList;
	}

	public static ReturnGoodsDetail parse(String json) {
		ReturnGoodsDetail detail = new ReturnGoodsDetail();
		try {
			JSONObject obj = JSONObject.parseObject(json);
			detail.errorType = obj.optString("errno");
			detail.message = obj.optString("msg");
			JSONArray express = obj.optJSONArray("express");
			// A missing express array leaves the list empty; a non-object entry ends the loop
			// through the caught exception, keeping the companies already added.
			for (int i = 0; express != null && i < express.size(); i++) {
				ExpressCompanyInfo company = new ExpressCompanyInfo();
				company.setCompanyId(express.optJSONObject(i).optString("exid"));
				company.setCompanyName(express.optJSONObject(i).optString("exname"));
				detail.expressList.add(company);
			}
		} catch (Exception e) {
		}
		// Returned even on failure, never null.
		return detail;
	}
}
