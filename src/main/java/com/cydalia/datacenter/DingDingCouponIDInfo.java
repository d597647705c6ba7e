/*
 * Recognises scanned text whose part before the first "]" passes Validator's DingDing coupon
 * check. It keeps that part, plus the "]", as the coupon id, and returns it as a single field of
 * type 26.
 */
package com.cydalia.datacenter;

import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class DingDingCouponIDInfo extends ContentBaseInfo {
	
	String CouponID;
	
	public List<CommonFieldInfo> getFields() {
		List<CommonFieldInfo> results = new ArrayList<CommonFieldInfo>();
		CommonFieldInfo cfinfo = new CommonFieldInfo();
		cfinfo.setType(26);
		cfinfo.setData(CouponID);
		results.add(cfinfo);
		return results;
	}

	@Override
	public int getFormatRes() {
		return 0;
	}

	@Override
	public int getFormatNameRes() {
		return 0;
	}

	@Override
	public String getDiscription() {
		return "优惠券";
	}
	
	public String getCouponID() {
		return CouponID;
	}
	
	public String toString() {
		return OriContent;
	}
	
	
	
	public static boolean isDingDingCouponFormat(String content) {
		boolean bRet = false;
		if(content!=null) {
			// String.split drops trailing empty strings, so content such as "]" or "]]" gives an
			// empty array. The length check then leaves the result false.
			String[] strs = content.split("]");
			if(0 != strs.length) {
				String strCoupon = strs[0];
				bRet = Validator.IsDingDingCoupon(strCoupon);
			}
		}
		return bRet;
	}

	@Override
	public boolean Parser() {
		String[] strs = OriContent.split("]");
		// Expects text already accepted by isDingDingCouponFormat. For example, "AB12]rest" gives
		// CouponID "AB12]".
		CouponID = strs[0] + "]";
		return true;
	}

	@Override
	public ContentFormat getFormat() {
		// Sets the inherited format field as a side effect, not just returns it.
		format = ContentFormat.DingDingCoupon;
		return format;
	}

}
