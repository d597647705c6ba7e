/*
 * Fills a caller-supplied ExAntifakeInfo from a JSON reply to an anti-counterfeit lookup. The
 * top-level "errno" and the "commodity" and "anti" sections are read inside one guarded block, so
 * a parse failure there returns false. The "info" media list is read in a second block whose
 * failure is swallowed, so the call still returns true. The "commodity" and "anti" sections each
 * have their own catch, so a bad section leaves only its own fields unset.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ExAntifakeInfoParser {
	
	static final String TAG = "ExAntifakeInfoParser";
	
	/**
	 * Returns false for null or empty text or a null target. With antiJump set, only error type
	 * "456" and the "url" value are stored, as the result title, and the call returns true at
	 * once.
	 */
	public static boolean parser(Context app, String strJson, ExAntifakeInfo exantifake, boolean antiJump){

		boolean ret = false;
		if(strJson == null || "".equals(strJson) || exantifake == null)
			return ret;
		JSONObject infos = null;
		try {
			infos = JSONObject.parseObject(strJson);
		
			if(antiJump){
				exantifake.setErrorType("456");
				exantifake.setResultTitle(infos.optString("url"));
				return true;
			}
			
			exantifake.setErrorType(infos.optString("errno"));
	
			// Each field is set before the next is read, so a failure part-way leaves the earlier
			// fields set on the target.
			if(infos.has("commodity")){
				// a malformed section is skipped
				try {
					JSONObject obj1;
						obj1 = infos.getJSONObject("commodity");
					if(obj1 != null){
						CommodityInfo com = new CommodityInfo();
						com.setName(obj1.optString("name"));
						com.setManufacturer(obj1.optString("factory"));
						com.setBarcode(obj1.optString("barcode"));
						com.setImageUrl(obj1.optString("img"), true);
						exantifake.setCommodityTitle(obj1.optString("commodity_title"));
						exantifake.setCommodity(com);
					}
				} catch (Exception e) {
				}
			}
			
			if(infos.has("anti")){
				try {
					JSONObject obj2;

						obj2 = infos.getJSONObject("anti");

					if(obj2 != null){
						exantifake.setAntifakeCode(obj2.optString("anticode"));
						exantifake.setIdentifyResult(obj2.optString("result"));
						exantifake.setProvider(obj2.optString("show"));
						exantifake.setProviderRes(obj2.optString("go"));
						exantifake.setResultTitle(obj2.optString("result_title"));
						exantifake.setCompanyTitle(obj2.optString("company_title"));
					}
				} catch (Exception e) {
				}
			}
		
		} catch (Exception e) {
			// Unparseable JSON, or a failure outside the two section catches, ends here with
			// false. The later "info" block never runs in that case.
			e.printStackTrace();
			return false;
		} 
		
		// infos is non-null here, because any parse failure has already returned false.
		try {
			if(infos.has("info")){

				JSONObject obj3;

					obj3 = infos.getJSONObject("info");

				if(obj3 != null){
					if(obj3.has("title")){
						exantifake.setExMediaTitle(obj3.getString("title"));
					}
					if(obj3.has("row")){
												
						JSONArray arrays;

							arrays = obj3.getJSONArray("row");

						if(arrays != null){
							// The list is handed to the target only after every row is read. If
							// one row fails, no medias are set, but the call still returns true.
							List<com.cydalia.datacenter.MediaInfo> medias = new ArrayList<com.cydalia.datacenter.MediaInfo>();
							int size = arrays.length();
							for(int i=0;i<size;i++){
								JSONObject obj = arrays.getJSONObject(i);
								com.cydalia.datacenter.MediaInfo info = new  com.cydalia.datacenter.MediaInfo();
								if(obj.has("show"))info.setTitle(obj.getString("show"));
								if(obj.has("go"))info.setWebSite(obj.getString("go"));
								medias.add(info);
							}
							exantifake.setMedias(medias);
						}
					}
				}
			}
		} catch (Exception e) {
		}
			
		ret = true;
		
	return ret;
		
	}

}
