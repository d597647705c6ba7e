/*
 * Parses server JSON holding city lists and refreshes the locally stored lists only when the
 * server reports a new version. The Context entry reads the hot and total version strings through
 * getVersions and compares each with the version the caller already has. For each list whose
 * version changed, the private parser fills a fresh list, then the new version is saved in
 * WccConfigure and the list goes to CityDataHelper.resetCitys. A separate overload only collects
 * city IDs. Parse failures are caught and reported as false.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class CityInfoParser {
	// 字段
	final static String TAG = "CityInfoParser";
	
	//获得所有城市（带经纬度）
	public static boolean parser(Context app, String strJson, String ver_hotOld, String ver_totalOld){
		// Null or empty input returns false before anything is parsed, so stored versions and
		// cities stay as they are.
		if (app == null || strJson == null || "".equals(strJson)){
			return false;
		}
		try{
			JSONObject infos = JSONObject.parseObject(strJson);
			// Index 0 holds "vhot" and index 1 holds "vtotal". A missing key leaves null there,
			// which skips that list's update.
			String[] ver_news = getVersions(infos);
			
			//更新hot城市的名单
			if (ver_news[0] != null && !ver_news[0].equals(ver_hotOld)){
				List<CityInfo> citys = new ArrayList<CityInfo>();
				// The version and the city rows are saved only when parsing succeeded and produced
				// at least one city. An absent or empty "hotcity" array therefore keeps the old
				// version, and a later call with the same server version tries again.
				if (parser(infos, true, citys)){	
					if (citys != null && citys.size() > 0){
						WccConfigure.setVersion(app, "cityhot", ver_news[0]);
						CityDataHelper.getInstance(app).resetCitys(true, citys);
					}
				}
			}
			
			//更新all城市的名单
			if (ver_news[1] != null && !ver_news[1].equals(ver_totalOld)){
				// The total list is handled independently of the hot list, so one can be refreshed
				// while the other stays unchanged.
				List<CityInfo> citys = new ArrayList<CityInfo>();
				if (parser(infos, false, citys)){	
					if (citys != null && citys.size() > 0){
						WccConfigure.setVersion(app, "citytotal", ver_news[1]);
						CityDataHelper.getInstance(app).resetCitys(false, citys);
					}
				}
			}
		}catch(Exception e){
			// A hot-list update already written before the exception is kept.
			return false;
		}
		// Also returns true when neither version changed and nothing was written.
		return true;
	}
	
	/**
	 * The flag picks the "hotcity" or the "totalcity" array. Each element is a province-level
	 * entry, and an element without a "citys" array is itself stored as a city. Returns false when
	 * the chosen array is absent, which stops the caller from saving the new version.
	 */
	private static boolean parser(JSONObject infos, boolean hotCity, List<CityInfo> citys){
		if (infos == null || citys == null){
			return false;
		}
		try{
			JSONArray ProvinceArray = null;
			if (infos.has("totalcity") && !hotCity){
				ProvinceArray = infos.getJSONArray("totalcity");
			}else if (infos.has("hotcity") && hotCity){
				ProvinceArray = infos.getJSONArray("hotcity");
			}
			if (ProvinceArray != null){
				int ProvinceSize = ProvinceArray.length();
				for (int i = 0; i < ProvinceSize; i++){
					JSONObject ProvinceItem = ProvinceArray.getJSONObject(i);
					String ProvinnceId = ProvinceItem.optString("prid");
					
					JSONArray CityArray = ProvinceItem.optJSONArray("citys");
					if (CityArray == null){//一线城市
						CityInfo city = new CityInfo();
						city.setId(ProvinceItem.optString("ctid"));
						city.setName(ProvinceItem.optString("name"));
						// Earlier entries rank higher: with 3 entries, indexes 0, 1 and 2 get hot
						// levels 3, 2 and 1.
						city.setHotLevel(ProvinceSize - i);
						
						citys.add(city);
					}else{
						int CitySize = CityArray.length();
						for (int k = 0; k < CitySize; k++){
							JSONObject CityItem  = CityArray.getJSONObject(k);
							CityInfo city = new CityInfo();
							city.setId(CityItem.optString("ctid"));
							city.setName(CityItem.optString("name"));
							city.setLat(CityItem.optString("lat"));
							city.setLng(CityItem.optString("lng"));
							// Nested cities get coordinates and their parent's "prid" but no hot
							// level. Top-level cities get a hot level but no coordinates or
							// province ID.
							city.setProvinceId(ProvinnceId);
							
							citys.add(city);
						}
					}
				}
			}else{
				return false;
			}
		}catch(Exception e){
			return false;
		}
		return true;
	}
	
	/**
	 * Appends to the caller's list without clearing it. "bscity" is preferred over "city", and IDs
	 * rejected by Validator.isEffective are skipped. A missing array or an exception returns
	 * false, and IDs added before the exception stay in the list.
	 */
	public static boolean parser(String strJson, List<String> cityIDs){
		if (strJson == null || cityIDs == null){
			return false;
		}
		try{
			JSONObject infos = JSONObject.parseObject(strJson);
			JSONArray array = null;
			if (infos.has("bscity")){
				array = infos.optJSONArray("bscity");
			}else if (infos.has("city")){
				array = infos.optJSONArray("city");
			}
			if (array != null){
				int Size = array.length();
				for (int i = 0; i < Size; i++){
					String cityID = array.optJSONObject(i).optString("ctid");
					if (Validator.isEffective(cityID)){
						cityIDs.add(cityID);
					}
				}
			}else{
				return false;
			}
		}catch(Exception e){
			return false;
		}
		return true;
	}
	
	///////////////////////////////private///////////////////////////
	private static String[] getVersions(JSONObject infos){
		// If reading one key throws, the slots not yet filled stay null and the array is still
		// returned.
		String[] versions = new String[2];
		try{
			if (infos != null){
				if (infos.has("vhot")){
					versions[0] = infos.getString("vhot");
				}
				if (infos.has("vtotal")){
					versions[1] = infos.getString("vtotal");
				}
			}
		}catch(Exception e){
		}
		return versions;
	}
}
