/*
 * Parses a product-search JSON response into a ScanSearchInfo holder: an error code, a keyword
 * list, a default number and a list of PearlBaseInfo goods. The static parser fills a holder that
 * the caller supplies, using its setters, and reports success as a boolean. Callers therefore
 * create the holder first and read it afterwards. release drops the keyword list and calls Release
 * on each goods item, after which both list getters return null.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.brand.WccBrandItem;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ScanSearchInfo {

	//class level variables.
	static final String TAG = "ScanSearchInfo";


	/**
	 * Copied from "errno" as a string. It is left untouched when the key is absent, so a reused
	 * holder keeps its earlier value.
	 */
	String errorType;


	/**
	 * Set from "pricedefnum". It stays 0 on a fresh holder when that key is missing.
	 */
	int defaultNum;


	List<String> keyWordsList;


	List<PearlBaseInfo> goodsList;




	/**
	 * @return errorType
	 */
	public String getErrorType() {
		return errorType;
	}


	/**
	 * @param errorType
	 */
	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}


	/**
	 * @return defaultNum
	 */
	public int getDefaultNum() {
		return defaultNum;
	}


	/**
	 * @param defaultNum
	 */
	public void setDefaultNum(int defaultNum) {
		this.defaultNum = defaultNum;
	}


	/**
	 * @return keyWordsList
	 */
	public List<String> getKeyWordsList() {
		return keyWordsList;
	}


	/**
	 * @param keyWordsList
	 */
	public void setKeyWordsList(List<String> keyWordsList) {
		this.keyWordsList = keyWordsList;
	}


	/**
	 * @return goodsList
	 */
	public List<PearlBaseInfo> getGoodsList() {
		return goodsList;
	}


	/**
	 * @param goodsList
	 */
	public void setGoodsList(List<PearlBaseInfo> goodsList) {
		this.goodsList = goodsList;
	}


	/**
	 * Null-safe and repeatable: a second call finds both lists null and does nothing. Each goods
	 * item is released before the list reference is dropped.
	 */
	public void release(){
		if(keyWordsList != null){
			keyWordsList.clear();
			keyWordsList = null;
		}
		if(goodsList != null){
			for(PearlBaseInfo info : goodsList){
				info.Release();
			}
			goodsList = null;
		}
		
	}
	
	
	/**
	 * Returns false without touching the holder when the string fails Validator.isEffective or the
	 * holder is null. Any exception while reading is printed and turns into false. Setters already
	 * called keep their values, so a failed parse can leave the holder partly filled.
	 */
	public static boolean parser(Context app, String strJson, ScanSearchInfo scanSearchInfo){
		
		if((!Validator.isEffective(strJson)) || (null == scanSearchInfo))
			return false;
		
		try {
			JSONObject jsonObject = JSONObject.parseObject(strJson);

			if(jsonObject.has("errno")){
				scanSearchInfo.setErrorType(jsonObject.optString("errno"));
			}
			
			int arrayLength;
			int i;
			
			if(jsonObject.has("analysis")){
				JSONArray resultsArray = jsonObject.optJSONArray("analysis");

				arrayLength = resultsArray.length();

				// An empty "analysis" array sets nothing, so any earlier keyword list stays in
				// place.
				if (arrayLength > 0) {

					List<String> keyWordsList = new ArrayList<String>();

					for(i = 0; i < arrayLength; i++){
						
						keyWordsList.add(resultsArray.optString(i));
					}
					
					scanSearchInfo.setKeyWordsList(keyWordsList);
				}
			}
			
			if(jsonObject.has("pricedefnum")){
				
				scanSearchInfo.setDefaultNum(jsonObject.optInt("pricedefnum"));
			}
			
			if(jsonObject.has("items")){
				JSONArray resultsArray = jsonObject.optJSONArray("items");

				// Unlike the keywords, the goods list is replaced whenever the array exists, so an
				// empty array gives an empty list.
				if(resultsArray != null)
				{
					List<PearlBaseInfo> tmpPearlList = new ArrayList<PearlBaseInfo>();
					
					arrayLength = resultsArray.length();

					for( i = 0; i < arrayLength; i++ ){
						
						JSONObject jo = resultsArray.getJSONObject(i);

						PearlBaseInfo tmpPearlInfo = new PearlBaseInfo();

						// "type" defaults to 1 when missing. Type 1 becomes a barcode item keyed
						// by "pkid". Every other type reads "tid", "sid" and "url": 2 gives Web,
						// and any other value, such as 3, stays WebPearl.
						if(1 == jo.optInt("type", 1)){
							tmpPearlInfo.setBrandType(WccBrandItem.BrandType.PEARL_HAS_BARCODE);
							tmpPearlInfo.setPearlId2(jo.optString("pkid"));
						}else {
							tmpPearlInfo.setBrandType(WccBrandItem.BrandType.WebPearl);
							if(2 == jo.optInt("type", 1)){
								tmpPearlInfo.setBrandType(WccBrandItem.BrandType.Web);
							}
							tmpPearlInfo.setPearlId3(jo.optString("tid"));
							tmpPearlInfo.setBrandId2(jo.optString("sid"));
							tmpPearlInfo.setSpecialUrl(jo.optString("url"));
						}
						
						if(jo.has("name")){
							tmpPearlInfo.setPearlName(jo.optString("name"));
						}
						if(jo.has("pic")){
							tmpPearlInfo.setImageUrl(jo.optString("pic"), 1, true);
						}
						
						if(jo.has("source")){
							tmpPearlInfo.setBrandName2(jo.optString("source"));
						}
						
						if(jo.has("cmts")){
							tmpPearlInfo.setCommentsNum(jo.optString("cmts"));
						}
						
						
						JSONObject PriceJson = jo.optJSONObject("dprice");
						// A missing price object is replaced by an empty one, so the currency and
						// price reads run against an object instead of null.
						if(PriceJson == null) PriceJson = new JSONObject();
						PriceInfo priceInfo = new PriceInfo();
						priceInfo.setCurrencySymbolById(PriceJson.optString("currency"));
						priceInfo.setPrice(PriceJson.optString("price"));
						tmpPearlInfo.setLowerPriceInfo(priceInfo);
						PriceJson = jo.optJSONObject("oprice");
						if(PriceJson == null) PriceJson = new JSONObject();
						PriceInfo priceInfo1 = new PriceInfo();
						priceInfo1.setCurrencySymbolById(PriceJson.optString("currency"));
						priceInfo1.setPrice(PriceJson.optString("price"));
						tmpPearlInfo.setHigherPriceInfo(priceInfo1);
						
						// A higher price that is not above the lower one, as parsed by
						// DataConverter.parseDouble, is cleared. For example, dprice 99 with
						// oprice 99 leaves only the lower price set.
						if(DataConverter.parseDouble(tmpPearlInfo.getLowerPrice()) >= DataConverter.parseDouble(tmpPearlInfo.getHigherPrice())){
							tmpPearlInfo.setHigherPrice(null);
						}
						
						if(jo.has("coupon")){
							JSONObject markJson = jo.optJSONObject("coupon");
							tmpPearlInfo.setBuyType(markJson.optString("label"));
							tmpPearlInfo.setDescrip(markJson.optString("info"));
						}
						
						
						tmpPearlList.add(tmpPearlInfo);
					}
					
					scanSearchInfo.setGoodsList(tmpPearlList);
				}
				
			}
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
