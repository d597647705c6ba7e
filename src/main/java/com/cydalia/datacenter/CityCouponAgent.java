/*
 * Fetches coupon data for one city and code as text, caches it in a local .wcc file, and turns it
 * into a CouponInfo. DataRequest supplies the raw text. It tries the local file first, then the
 * remote server, then the file again as a fallback. Parser fills a temporary CouponInfo and writes
 * the text to disk when the parse gives items. Build then moves that temporary object into Data,
 * releasing whatever Data held before.
 */
package com.cydalia.datacenter;

import com.cydalia.util.FileManager;
import com.cydalia.util.MapArgs;

import java.util.ArrayList;
import java.util.List;

public final class CityCouponAgent extends WccAgent<CouponInfo> {
	
	/**
	 * Static, so it is shared by every instance. Parser sets it after it writes a file, and it is
	 * never cleared here. Until it is set, DataRequest skips the first local read.
	 */
	static boolean DataLocalized = false;

	@Override
	CouponInfo CreateTmpData() {
		return new CouponInfo();
	}

	@Override
	String DataRequest(MapArgs args) {
		// Stays null only when args is null. Otherwise it starts as an empty string, so the length
		// checks below always have a value to test.
		String result = null;
		if(args != null) {
			result = "";
			// local copy is read only once it has been written by Parser
			if((Action & DataAction.LoadOnce) > 0 && DataLocalized) {
				String code = (String)args.get("Code");
				String city = (String)args.get("CityId");
				result = FileManager.r(FileManager.getCityCouponsLogPath()+city+code+".wcc");
			}
			
			// A local read shorter than 2 characters counts as absent, so the request goes to the
			// server.
			if(result.length() < 2) {
				String code = (String)args.get("Code");
				String city = (String)args.get("CityId");
				
				// A server reply shorter than 5 characters counts as unusable. The local copy is
				// read only if the LocalAble bit is set in Action.
				result = RemoteServer.getCoupons(context, city, code);
				// fall back to the local copy when the server returns nothing usable
				if(result.length() < 5 && ((Action & DataAction.LocalAble) > 0))
					result = FileManager.r(FileManager.getCityCouponsLogPath()+city+code+".wcc");
			}
		}
		return result;
	}

	@Override
	boolean Parser(String content, CouponInfo tmp, MapArgs args) {
		List<CouponItemInfo> items = new ArrayList<CouponItemInfo>();
		// The text is parsed as a JSON object, and its "items" array is turned back into a string
		// for CouponInfoParser, which fills items.
		boolean result = CouponInfoParser.parser(context, String.valueOf(com.alibaba.fastjson.JSONObject.parseObject(content).optJSONArray("items")), items, 4, true);
		tmp.setCoupons(items);
		// Only a successful parse with at least one item is written to disk. It overwrites the
		// file named from CityId followed by Code.
		if(result && tmp.getSize() > 0) {
			if((Action & DataAction.LocalAble) > 0 && (args != null)) {
				FileManager.wOverride(FileManager.getCityCouponsLogPath()+
						(String)args.get("CityId")+
						(String)args.get("Code")+".wcc", content);
				DataLocalized = true;
			}
		}
		return result;
	}

	@Override
	String MakeSearchKey(MapArgs args) throws Exception {
		// For example, CityId "10" and Code "A1" give "CityCoupon@10A1".
		return "CityCoupon@"
			+(String)args.get("CityId")
			+(String)args.get("Code");
	}

	@Override
	void Build(CouponInfo oldData, CouponInfo tmpData, MapArgs args)
			throws Exception {
		// The old Data is released first. Setting tmpData to null hands the object over to Data,
		// so ReleaseTmpData will not release the object that is now current.
		ReleaseData();
		Data = tmpData;
		this.tmpData = null;
	}

	@Override
	public void ReleaseData() {
		if(Data != null) {
			Data.Release();
			Data = null;
		}
	}

	@Override
	void ReleaseTmpData() {
		if(tmpData != null) {
			tmpData.Release();
			tmpData = null;
		}
	}

	@Override
	void Print() {
		// Needs Data to be set by Build first.
		Data.Print("Coupon");
	}

}
