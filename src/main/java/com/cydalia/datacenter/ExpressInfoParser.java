/*
 * Turns JSON text from the express tracking service into app objects: an ExpressInfo, a list of
 * ExpressCompanyInfo, or a version string. parser does the full tracking result. It first hands
 * any "advs" block to AdvertisementManager, then copies the status fields, works out the subscribe
 * status from DataBaseHelper, and builds the trail list. parserForUpdate refreshes only the status
 * fields, and only when errno is "0". The boolean methods return false for null or empty input and
 * when parsing fails.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ExpressInfoParser {

	static final String TAG = "ExpressInfoParser";

	public ExpressInfoParser() {
	}

	/**
	 * Fields written to expinfo before an exception stay written. Ads are registered before
	 * anything else is read, so they are kept even if later fields fail.
	 */
	public static boolean parser(Context app, String strJson, ExpressInfo expinfo) {
		boolean result = false;

		if (strJson == null || "".equals(strJson)) {
			return result;
		}

		if (null == expinfo) {
			return result;
		}

		try {
			JSONObject infos = JSONObject.parseObject(strJson);
			if (infos.has("advs")) {
				MediaSheetInfo Advs = new MediaSheetInfo();
				Advs.setType(AdvertisementManager.AdvType.Express);
				// The ads go to the manager only when parserArray reports success.
				if (AdvertisementInfoParser.parserArray(app, infos.optJSONArray("advs"), Advs)) {
					AdvertisementManager.getInstance(app).addAdvertises(Advs);
				}
			}
			expinfo.setErrorType(infos.optString("errno"));
			expinfo.setMessage(infos.optString("msg"));
			expinfo.setTips(infos.optString("tips"));
			if (infos.has("code")) {
				expinfo.setExpressId(infos.optString("code"));
			}
			// "name" takes priority over "exname". If neither key is present, the company name is
			// left as it was.
			if (infos.has("name")) {
				expinfo.setCompanyName(infos.optString("name"));
			} else if (infos.has("exname")) {
				expinfo.setCompanyName(infos.optString("exname"));
			} 
			if (infos.has("com")) {
				expinfo.setCompanyCode(infos.optString("com"));
			}

			
			expinfo.setCheckCode(infos.optString("check"));
			expinfo.setStatus(infos.optInt("state", 1));
			// Value 1 means subscription is supported, so the status becomes 1 or 0 from a local
			// lookup by express id and company code. That is why "code" and "com" must be read
			// first. Value 2 is copied as is, and any other value, including the fallback -1,
			// leaves the subscribe status untouched.
			int isSupported = infos.optInt("subscribe", -1);
			if (isSupported == 1) {
				boolean isSubscribed = DataBaseHelper.getInstance(app)
						.isExpressSubscribed(expinfo.getExpressId(), expinfo.getCompanyCode());
				if (isSubscribed) {
					expinfo.setSubscribeStatus(1);
				} else {
					expinfo.setSubscribeStatus(0);
				}
			} else if (isSupported == 2) {
				expinfo.setSubscribeStatus(2);
			}
			expinfo.setPushStatus(infos.optString("pushstate"));
			
			
			if (infos.has("img")) {
				expinfo.setImageUrl(infos.optString("img"), 1, true);
			}

			// "noresult" replaces the "msg" text. With errno "1" the trace is cleared, the text
			// becomes the status line, and the method returns true at once.
			if (infos.has("noresult")) {
				expinfo.setMessage(infos.optString("noresult"));
				if ("1".equals(expinfo.getErrorType())) {
					expinfo.setExpressTrace(null);
					expinfo.setStatusDepict(infos.optString("noresult"));
					return true; //return directly for error and no express trail length
				}
			}

			// The empty list is attached before it is filled, and again once filled, so that
			// HasTrace follows its trails. A failure here still ends with true and keeps the
			// trails added so far.
			try {
				List<TrailInfo> traces = new ArrayList<TrailInfo>();
				expinfo.setExpressTrace(traces);
				JSONArray ExpTracesArray = infos.optJSONArray("result");
				int size;
				if (ExpTracesArray != null) {
					size = ExpTracesArray.length();
					for (int index = 0; index < size; index++) {
						JSONObject traceObj = ExpTracesArray.optJSONObject(index);
						TrailInfo trail = new TrailInfo();
						// Null entries are skipped. If entry 0 is null, no status line is taken
						// from the trail at all.
						if (traceObj != null) {
							// The status line comes from the first entry only, as "time context".
							// For example, time "10:00" and context "Signed" give "10:00 Signed".
							if (index == 0) {
								expinfo.setStatusDepict(new StringBuilder()
										.append(traceObj.optString("time")).append(" ")
										.append(traceObj.optString("context")).toString());
							}
							
							trail.setStayTime(traceObj.optString("time"));
							trail.setName(traceObj.optString("context"));
							traces.add(trail);
						}
					}
				}
				expinfo.setExpressTrace(traces);
			} catch (Exception e) {
				e.printStackTrace();
			}

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The error type is always written, but the other fields change only for errno "0". The method
	 * still returns true for other errno values, so callers must check getErrorType.
	 */
	public static boolean parserForUpdate(Context app, String strJson, ExpressInfo expinfo) {
		boolean result = false;

		if (strJson == null || "".equals(strJson)) {
			return result;
		}

		if (null == expinfo) {
			return result;
		}

		try {
			JSONObject infos = JSONObject.parseObject(strJson);
			expinfo.setErrorType(infos.optString("errno"));
			if ("0".equals(expinfo.getErrorType())) {
				expinfo.setMessage(infos.optString("msg"));
				expinfo.setStatus(infos.optInt("state", 1));

				JSONObject traceObj = infos.optJSONObject("result");
				// The status line is replaced only when the result has a time that
				// Validator.isEffective accepts.
				if (traceObj != null && Validator.isEffective(traceObj.optString("time"))) {
					expinfo.setStatusDepict(new StringBuilder().append(traceObj.optString("time"))
							.append(" ").append(traceObj.optString("context")).toString());
				}
			}

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Appends to the caller's list without clearing it. Returns true whenever an "items" array is
	 * present, even an empty one. An exception partway through returns false but keeps the
	 * companies already appended.
	 */
	public static boolean parserCompanys(Context app, String strJson, List<ExpressCompanyInfo> expscompany) {
		boolean result = false;
		if (strJson == null || "".equals(strJson)) {
			return result;
		}

		if (null == expscompany) {
			return result;
		}

		try {
			JSONObject Exps = JSONObject.parseObject(strJson);

			JSONArray ExpsArray = Exps.optJSONArray("items");
			if (ExpsArray != null) {
				int Size = ExpsArray.length();
				for (int index = 0; index < Size; index++) {
					JSONObject ExpItem = ExpsArray.getJSONObject(index);
					ExpressCompanyInfo expinfo = new ExpressCompanyInfo();
					expinfo.setCompanyId(ExpItem.optString("exid"));
					expinfo.setCompanyName(ExpItem.optString("exname"));
					expinfo.setCompanyCode(ExpItem.optString("com"));
					expinfo.setCompanyPinyin(ExpItem.optString("sortkey"));
					expinfo.setImageUrl(ExpItem.optString("img"), 1, true);
					expinfo.setCompanyPhone(ExpItem.optString("phone"));
					expscompany.add(expinfo);
				}

				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Returns the "ver" value. Returns null when the input is not effective, the key is absent, or
	 * parsing throws.
	 */
	public static String getVersion(String strJson){
		String version = null;
		
		if(Validator.isEffective(strJson)){
			try {
				JSONObject infos = JSONObject.parseObject(strJson);
				if(infos.has("ver")){
					version =  infos.getString("ver");
				}
			} catch (Exception e) {
			}
		}
		return version;
	}
}
