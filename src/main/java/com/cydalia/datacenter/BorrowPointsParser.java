/*
 * Parses the borrow-points JSON into an ExchangeCenterInfo. It sets the error code, a two-entry
 * rule list and a tip text, and always creates exactly one SupplyInfo built from the top-level id,
 * img, name and price. A non-empty point value is also saved via WccConfigure.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.award.ExchangeCenterInfo;
import com.cydalia.award.SupplyInfo;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class BorrowPointsParser
{
	/**
	 * 解析获取积分共享内容
	 * @param strJson 积分共享内容JSON文本
	 * @param borrowPoints 实例数据
	 * @return 是否解析成功
	 */
	public static boolean parser(Context context, String strJson, ExchangeCenterInfo borrowPoints)
	{
		if(strJson == null || borrowPoints == null) return false;
		try
		{
			JSONObject infos = JSONObject.parseObject(strJson);
			
			if(infos.has("errno"))
				borrowPoints.setErrorType(infos.optString("errno"));
			if(infos.has("items"))
			{
				// The list is attached before filling, so an items value that is not an object
				// leaves an empty rule list.
				List<String> rules = new ArrayList<String>();
				borrowPoints.setNotes(rules);
				JSONObject obj = infos.optJSONObject("items");
				if(obj != null) {
					// Order is fixed: the earning rule first, then the spending rule.
					rules.add(obj.optString("getpoint"));
					rules.add(obj.optString("usepoint"));
				}
			}
			if(infos.has("borrowpo"))
				borrowPoints.setTip(infos.optString("borrowpo"));
			if(Validator.isEffective(infos.optString("point")))
				WccConfigure.setUserPoints(context, infos.optString("point"));
			List<SupplyInfo> supplies = new ArrayList<SupplyInfo>();
			borrowPoints.setObjects(supplies);
			SupplyInfo supply = new SupplyInfo();
			supplies.add(supply);
			if(infos.has("id"))
				supply.setID(infos.optString("id"));
			// Uses a bundled asset icon when img is absent.
			supply.setImageUrl(infos.optString("img", "file:///assets/icon_points.png"), true);
			if(infos.has("name"))
				supply.setName(infos.optString("name"));
			if(infos.has("price"))
				supply.setCost(infos.optString("price"));
		} 
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Any parse failure records error code "254" and returns false; fields set before the
			// failure remain.
			borrowPoints.setErrorType("254");
			return false;
		}
		
		return true;
	}
}
