/*
 * Fetches and parses coupon lists of several kinds, selected by the Integer "CouponSheetType"
 * argument. DataRequest picks the RemoteServer call for that type. Parser stamps the type on the
 * CouponSheet and hands the JSON to the matching CouponInfoParser method. MakeSearchKey builds a
 * search key only for the first page. ReleaseData and ReleaseTmpData release the held sheets and
 * drop them.
 */
package com.cydalia.datacenter;

import com.cydalia.util.DataConverter;
import com.cydalia.util.MapArgs;

public class CouponSheetAgent extends WccPageableAgent{
	
	CouponSheet CreateTmpData(){
		return new CouponSheet();
	}
	
	boolean Parser(String Json, ListPageAble<?> info, com.cydalia.util.MapArgs Args) {
		// Args must hold an Integer under "CouponSheetType"; if it is absent, unboxing throws a
		// NullPointerException.
		int sheetType = (Integer) Args.get("CouponSheetType");
		CouponSheet couponsheet = null;
		boolean result = true;
		// info must really be a CouponSheet, or this cast throws ClassCastException.
		couponsheet = (CouponSheet) info;
		couponsheet.setSheetType(sheetType);		
		// Types 3, 4 and 5 share the guide-list parser and 101 uses the mall parser; every other
		// type, including 1 and 2, goes to the general parser.
		switch(sheetType){
			case 3:
			case 4:
			case 5:
				result = CouponInfoParser.parserGuideCouponsList(context,Json, couponsheet);
				break;
			case 101:
				result = CouponInfoParser.parserMallCoupons(context,Json, couponsheet);
				break;
			default:
				result = CouponInfoParser.parser(context,Json, couponsheet);
		}
				
		return result;
	}

	@Override
	String MakeSearchKey(com.cydalia.util.MapArgs Args) throws Exception {
		int PageNum = DataConverter.parseInt((String) Args.get("PageNum"),1);
		String SearchKey = null;
		// Only page 1 gets a key, and later pages return null. For example, type 3 with MainId
		// "a", SubId "b" and SortType "c" gives "CouponSheet@3@a@b@c".
		if (PageNum == 1) {
			SearchKey = "CouponSheet@" + (Integer) Args.get("CouponSheetType") + "@" + (String) Args.get("MainId") + "@" + (String) Args.get("SubId") + "@" + (String) Args.get("SortType");
		}
		return SearchKey;
	}

	@Override
	String DataRequest(com.cydalia.util.MapArgs Args) {
		String JsonString = "";
		// A type with no case leaves the result as the empty string.
		switch((Integer) Args.get("CouponSheetType")){
		case 1:
			JsonString = RemoteServer.getUserCoupons(context, WccConfigure.getUserId(context));
			break;
		case 2:
			JsonString = RemoteServer.getFranchisersPromos(context,(String) Args.get("PageNum"));
			break;
		case 3:
		case 4:
			JsonString = RemoteServer.getGuideCoupons(context,(String) Args.get("PageNum"), (String) Args.get("MainId"),(String) Args.get("SubId"), (String) Args.get("SortType"));
			break;
		case 5:
			JsonString = RemoteServer.getGuideBrandCoupons(context,(String) Args.get("PageNum"), (String) Args.get("MainId"));
			break;
		case 101:
			JsonString = RemoteServer.getMallCoupons(context,(String) Args.get("MainId"), (String) Args.get("PageNum"));
			break;
		}
		return JsonString;
	}
	
	public final void ReleaseData() {
		// Nulling Data after Release means a second call does nothing.
		if(Data != null){
			((CouponSheet)Data).Release();
			Data = null;
		}		
	}

	final void ReleaseTmpData() {
		if(tmpData != null){
			((CouponSheet)tmpData).Release();
			tmpData = null;
		}		
	}
}
