/*
 * Fills a ShoppingSheet from a JSON response: the error code, message and buy flag first, then one
 * PurchasAble per item of each store. Each item takes its store's brid, stid, name and img, and
 * brand type 5. The method returns true only if every store and item is walked without an
 * exception.
 */
package com.cydalia.shopping;

import com.cydalia.json.JSONArray;
import com.cydalia.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ShoppingSheetParser {
	static String TAG = "ShoppingSheetParser";

	public static boolean parser(String jsons, ShoppingSheet sheet) {
		if (jsons == null || "".equals(jsons)) {
			return false;
		}

		if (sheet == null) {
			return false;
		}

		boolean ret = false;

		try {
			JSONObject obj = new JSONObject(jsons);
			
			String errno = obj.optString("errno");
			sheet.setErrorType(errno);

			String msg = obj.optString("msg");
			sheet.setMessage(msg);
			
			Object canbuy = obj.opt("canbuy");
			// Only the string "0" clears the flag. A numeric 0 or a missing field leaves it
			// unchanged.
			if ("0".equals(canbuy)) {
				sheet.setOrderable(false);
			}
			
			// A missing "stores" or "items" array throws, giving false. The error code, message
			// and flag are already set by then.
			JSONArray storesObj = obj.getJSONArray("stores");

			int storesLen = storesObj.length();

			List<PurchasAble> tmps = new ArrayList<PurchasAble>();
			// The list is attached before the loop, so on failure the sheet keeps any items parsed
			// up to that point.
			sheet.setPurchasAbles(tmps);

			for(int i = 0 ; i < storesLen; i++) {
				JSONObject storeObj = storesObj.getJSONObject(i);

				String brid = storeObj.optString("brid");
				String stid = storeObj.optString("stid");
				String name = storeObj.optString("name");
				String specialurl = storeObj.optString("img");

				JSONArray putsObj = storeObj.getJSONArray("items");
				int putsLen = putsObj.length();

				for (int j = 0; j < putsLen; j++) {
					JSONObject puchObj = putsObj.getJSONObject(j);

					PurchasAble tp = new PurchasAble();
					tp.setBrandType(5);

					tp.setBrandId(brid);
					tp.setBrandId2(stid);
					tp.setBrandName(name);
					tp.setSpecialUrl(specialurl);

					// The item is re-parsed with fastjson because parserForShoppingOrder takes
					// that library's JSONObject.
					PurchasAble.parserForShoppingOrder(com.alibaba.fastjson.JSONObject.parseObject(puchObj.toString()), tp);
					tmps.add(tp);
				}
			}

			ret = true;

		} catch (Exception e) {
		}           

		return ret;
	}
}
