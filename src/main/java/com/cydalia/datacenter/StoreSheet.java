/*
 * Holds the result of a store-list request: an error code, a message, a source tag, and stores
 * grouped into DistrictInfo entries. parser reads the nested store_info.district[].stores[] layout
 * and sorts each district's stores. parser2 puts a flat list into one unnamed district. getSize
 * and getAllStores total the stores across all districts.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.franchiser.DistrictInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoreSheet {

	final static String TAG = "StoreSheet";
	
	/**
	 * Callers pass one of these codes as "StoreSheetType". InventoryStores selects parser2, and
	 * every other code uses parser.
	 */
	public interface StoreSheetType
	{
		
		public final static int Franchiser = 1;
		public final static int FranchiserCoupon = 2;
		public final static int GuideCoupon = 4;
		public final static int FranchiserOrigin = 3;
		public final static int InventoryStores = 10;

	}

	String ErrorType;
	public String getErrorType(){
		return ErrorType;
	}
	public void setErrorType(String errorType){
		ErrorType = errorType;
	}
	
	String Message;
	public String getMessage(){
		return Message;
	}
	public void setMessage(String message){
		Message = message;
	}
	
	String InfoSource;
	public String getInfoSource(){
		return InfoSource;
	}
	public void setInfoSource(String infoSource){
		InfoSource = infoSource;
	}
	
	List<DistrictInfo> ListDistrictInfo;
	public List<DistrictInfo> getListDistrictInfo(){
		return ListDistrictInfo;
	}
	public void setListDistrictInfo(List<DistrictInfo> listDistrictInfo){
		ListDistrictInfo = listDistrictInfo;
	}

	/**
	 * Null districts are ignored, and the list is created on first use, so parser2 can append to a
	 * sheet with no list yet.
	 */
	public void addDistrictInfo(DistrictInfo district) {
		if (district != null) {
			if (ListDistrictInfo == null) {
				ListDistrictInfo = new ArrayList<DistrictInfo>();
			}
			ListDistrictInfo.add(district);
		}
	}

	/**
	 * Returns null rather than an empty list when there are no stores. For example, districts
	 * holding 3 and 0 stores give a list of 3, taken in district order.
	 */
	public List<StoreInfo> getAllStores() {
		List<StoreInfo> allStores = null;
		if (getSize() > 0) {
			allStores = new ArrayList<StoreInfo>();
			for (DistrictInfo district : getListDistrictInfo()) {
				allStores.addAll(district.getListStore());
			}
		}
		return allStores;
	}
	
	/**
	 * Sums DistrictInfo.getSize over the districts, and returns 0 when the district list is null.
	 */
	public int getSize(){
		int size = 0;
		if (getListDistrictInfo() != null) {
			for (DistrictInfo district : getListDistrictInfo()) {
				size += district.getSize();
			}
		}
		return size;
	}
	
	/**
	 * An exception is caught and printed, and false is returned, but values set before it stay on
	 * the sheet.
	 */
	public static boolean parser(String strJson, StoreSheet sheet) {
		boolean bResult = false;
		if (strJson == null || "".equals(strJson) || sheet == null) {
			return bResult;
		}

		try {
			JSONObject infos = JSONObject.parseObject(strJson);
			
			if(infos.has("errno")){
				sheet.setErrorType(infos.optString("errno"));
			}
			
			if(infos.has("msg")){
				sheet.setMessage(infos.optString("msg"));
			}
			
			if(infos.has("source")){
				sheet.setInfoSource(infos.optString("source"));
			}
			
			if (infos.has("store_info")) {
				
				//附近门店对象
				JSONObject listStoreObj = infos.optJSONObject("store_info");
				
				//请求结果提示信息
				if(listStoreObj.has("msg")){
					// This runs after the top-level "msg", so the store_info message wins when
					// both are present.
					sheet.setMessage(listStoreObj.optString("msg"));
				}
				
				List<DistrictInfo> listDistrict = new ArrayList<DistrictInfo>();
				// Any earlier district list is replaced as soon as "store_info" is present, even
				// if it has no "district" array.
				sheet.setListDistrictInfo(listDistrict);
				
				if(listStoreObj.has("district")){
					
					JSONArray districtArray = listStoreObj.optJSONArray("district");
					
					int len = districtArray.length();
					for (int k = 0; k < len; k++) {
						
						JSONObject districtObj = districtArray.optJSONObject(k);
						DistrictInfo districtInfo = new DistrictInfo();
						// The district is added before its fields are read, so a district whose
						// parse throws midway still stays on the sheet.
						listDistrict.add(districtInfo);
						
						if(districtObj.has("name")){
							districtInfo.setName(districtObj.optString("name"));
						}
						
						if(districtObj.has("stores")){
							
							//区域门店数组
							JSONArray array = districtObj.getJSONArray("stores");
							List<StoreInfo> list = new ArrayList<StoreInfo>();
							
							int nSize = array.length();
							for (int i = 0; i < nSize; i++) {

								JSONObject item = array.getJSONObject(i);
								StoreInfo storeinfo = new StoreInfo();
								// Stores are added before parsing and the result is ignored, so an
								// entry that fails to parse still appears in the list, unlike in
								// StoreInfoParser.parser(JSONArray, List).
								list.add(storeinfo);
								
								StoreInfoParser.parser(item, storeinfo);
							}
							
							//排序
							Collections.sort(list);
							
							districtInfo.setListStore(list);
						}
						
					}
				}
				
			}
			
			bResult = true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	/**
	 * Appends a new district with an empty name instead of replacing existing ones. That district
	 * is added before parsing, so it stays on the sheet even when parsing fails.
	 */
	public static boolean parser2(String strJson, StoreSheet sheet) {
		boolean bResult = false;
		if (strJson == null || "".equals(strJson) || sheet == null) {
			return bResult;
		}
		DistrictInfo d = new DistrictInfo();
		sheet.addDistrictInfo(d);
		List<StoreInfo> list = new ArrayList<StoreInfo>();
		d.setName("");
		d.setListStore(list);
		bResult = StoreInfoParser.parser(strJson, list);
		
		return bResult;
	}
	
}
