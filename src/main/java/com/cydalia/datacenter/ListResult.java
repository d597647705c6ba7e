/*
 * Reads the answer of the user's coupon list into a ListResult: page numbers, errno and msg from
 * the top level, then one CouponInfo per entry of coupons, appended in order. A parse failure
 * keeps whatever was read before it and sets the error type to "254".
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** A page of the coupons the user keeps (request 617): each coupon's type, id, code, title, store and dates. */
public class ListResult extends ListPageAble<CouponInfo> {

	public String getResultCode() {
		return getErrorType();
	}

	public int getCount() {
		return getSize();
	}

	public static ListResult parse(String json) {
		ListResult result = new ListResult();
		try {
			JSONObject infos = JSONObject.parseObject(json);
			result.setErrorType(infos.optString("errno"));
			result.setMessage(infos.optString("msg"));
			result.setCurRemotePage(infos.optInt("page", 1));
			result.setRemoteTotalPageNum(infos.optInt("pages", 1));
			// No more data once the page reaches the total, e.g. page 3 of 3.
			result.setNoMoreDatas(result.getCurRemotePage() >= result.getRemoteTotalPageNum());
			JSONArray coupons = infos.optJSONArray("coupons");
			// A missing coupons array gives an empty page that still carries the answer's errno.
			for (int i = 0; coupons != null && i < coupons.size(); i++) {
				JSONObject item = coupons.optJSONObject(i);
				CouponInfo coupon = new CouponInfo();
				coupon.setCouponType(item.optInt("type"));
				coupon.setID(item.optString("id"));
				coupon.setCode(item.optString("code"));
				coupon.setTitle(item.optString("title"));
				coupon.setName(item.optString("name"));
				coupon.setStartTime(item.optString("start"));
				coupon.setEndTime(item.optString("end"));
				result.addTail(coupon);
			}
		} catch (Exception e) {
			result.setErrorType("254");
		}
		return result;
	}
}
