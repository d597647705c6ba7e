/*
 * Holds one product's price comparison: the current price from each mall, sorted from lowest to
 * highest, a category tree of price history, the product image, and the reply's error code and
 * message. The static parser fills a caller-made instance and also acts on the app. It registers
 * comparison-curve ads, may mark the user as logged out, and on code 200 requests a token refresh
 * instead of parsing prices. The array getters mirror PriceHistInfo, but here each prefix is a
 * mall name.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.WccApplication;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PriceTrendInfo extends ImageAble {

	static final String TAG = "PriceTrendInfo";

	String ErrorType;
	String Message;
	String ColorCode;
	String Barcode;
	String Name;
	String Pkid;
	/**
	 * Built by parser from the mall lists and already sorted ascending by numeric price, so index
	 * 0 holds the lowest price, not necessarily the reference price.
	 */
	List<PriceInfo> curPrices;
	CategoryNode Cates;

	public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getColorCode() {
		return ColorCode;
	}

	public void setColorCode(String colorcode) {
		this.ColorCode = colorcode;
	}

	public String getBarcode() {
		return Barcode == null ? "" : Barcode;
	}

	public void setBarcode(String code) {
		this.Barcode = code;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPkid() {
		return Pkid;
	}

	public void setPkid(String pkid) {
		Pkid = pkid;
	}

	public List<PriceInfo> getCurPrices() {
		return curPrices;
	}
	
	/**
	 * Returns null when there are no prices; slot i matches curPrices index i, with 0.0 for a null
	 * entry so it lines up with getDescriptions.
	 */
	public double[] getCurPricesData(){
		double[] data = null;
		if(curPrices == null || curPrices.size() == 0){
			return data;
		}
		data = new double[curPrices.size()];
		for (int i = 0; i < curPrices.size() ; i++) {
			PriceInfo info = curPrices.get(i);
			if(info != null){
				data[i] = DataConverter.parseDouble(info.getPrice());
			}else{
				data[i] = 0.0d;
			}
		}
		return data;
	}
	
	/**
	 * Each description is the name of the mall the price came from; null entries become empty
	 * strings to keep positions aligned.
	 */
	public String[] getDescriptions(){
		String[] data = null;
		if(curPrices == null || curPrices.size() == 0){
			return data;
		}
		data = new String[curPrices.size()];
		for (int i = 0; i < curPrices.size() ; i++) {
			PriceInfo info = curPrices.get(i);
			if(info != null){
				data[i] = info.getPrefix();
			}else{
				data[i] = "";
			}
		}
		return data;
	}

	/**
	 * Uses only the first entry's symbol, which after sorting is the lowest-priced entry.
	 */
	public String getCurrencySymbol(){
		if(curPrices == null || curPrices.size() == 0){
			return "";
		}
		PriceInfo info = curPrices.get(0);
		if(info != null){
			return info.getCurrencySymbol();
		}else{
			return "";
		}
	}
	
	public void setCurPrices(List<PriceInfo> prices) {
		this.curPrices = prices;
	}

	public CategoryNode getCates() {
		return Cates;
	}

	public void setCates(CategoryNode cates) {
		Cates = cates;
	}

	/**
	 * Runs the superclass release first, then empties the price list in place and releases the
	 * category tree.
	 */
	public void Release() {
		super.Release();
		if (curPrices != null) {
			curPrices.clear();
			curPrices = null;
		}
		if (Cates != null) {
			Cates.Release();
			Cates = null;
		}
	}

	public static boolean parser(Context app, String strJson, PriceTrendInfo priceTrend) {
		if (strJson == null || "".equals(strJson) || priceTrend == null)
			return false;
		
		try {

			JSONObject infos = JSONObject.parseObject(strJson);
			priceTrend.setErrorType(infos.optString("errno"));
			priceTrend.setMessage(infos.optString("msg"));

			
			
			MediaSheetInfo Advs = new MediaSheetInfo();
			Advs.setType(AdvertisementManager.AdvType.Compare_Curve);
			JSONArray advsArray = infos.optJSONArray("advs");
			// Ads come from "advs", or from "advs_index" when "advs" is absent, and they are
			// registered only if the ad parser reports success.
			if(advsArray == null)
				advsArray = infos.optJSONArray("advs_index");
			if(AdvertisementInfoParser.parserArray(app, advsArray, Advs))
				AdvertisementManager.getInstance(app).addAdvertises(Advs);
			
			// A login flag of "0" logs the user out locally, but parsing continues.
			if("0".equals(infos.optString("login")))
				WccConfigure.setUserLoginOut(app);
			
			// 会话失效：请求刷新token
			if("200".equals(priceTrend.getErrorType()))
			{
				// The 200 code is rewritten to 254 before returning false, so callers see 254; the
				// refresh is only requested by message here, and the parse is not retried.
				priceTrend.setErrorType("254");
				MapArgs mapArgs = new MapArgs();
				mapArgs.put("MapKey", "@token" + 207);
				mapArgs.put("DataType", 207);
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
				return false;
			}
			
			// A 255 code also ends with false, after the ad and login handling above has already
			// run.
			if("255".equals(priceTrend.getErrorType())){
				return false;
			}
			
			priceTrend.setPkid(infos.optString("pkid"));
			priceTrend.setName(infos.optString("name"));
			
			
			// Image parsing has its own catch, so a missing or bad "img" object leaves the image
			// unset without failing the parse.
			try {
				List<String> Urls = new ArrayList<String>();
				ImageUrlParser.parser(infos.getJSONObject("img"), Urls);
				priceTrend.setImageUrl(Urls, 1, true);
			} catch (Exception e) {
			}
			
			

			List<MallGroupInfo> malls = new ArrayList<MallGroupInfo>();
			List<PriceInfo> prices = new ArrayList<PriceInfo>();
			String cityId = WccConfigure.getSelectedCityId(app);

			// Malls from "ps_price" are read before those from "ol_price", each passed through
			// parserMalls with the selected city id.
			if (infos.has("ps_price"))
				MallGroupInfo.parserMalls(infos.optJSONArray("ps_price"), malls, cityId);
			if (infos.has("ol_price"))
				MallGroupInfo.parserMalls(infos.optJSONArray("ol_price"), malls, cityId);
			
			// The reference price is kept only when it has an effective name and a price above
			// zero; it is inserted at index 0 with type "254", although the sort below reorders it
			// by price.
			JSONObject refpriceObj = infos.optJSONObject("ref_price");
			if(refpriceObj != null){
				MallGroupInfo mall = new MallGroupInfo();
				if(Validator.isEffective(refpriceObj.optString("name"))){
					mall.setName(refpriceObj.optString("name"));
					mall.setCurrencySymbolById(refpriceObj.optString("currency"));
					if(DataConverter.parseDouble(refpriceObj.optString("price")) > 0.0d){
						mall.setPrice(refpriceObj.optString("price"));
						mall.setType("254");
						malls.add(0,mall);
					}
				}	
			}
	
			for (MallGroupInfo mall : malls) {
				PriceInfo price = new PriceInfo();
				price.setCurrencySymbol(mall.getCurrencySymbol());
				price.setPrefix(mall.getName());
				price.setPrice(mall.getPrice());
				prices.add(price);

			}
			// Order follows PriceInfo.compareTo, so a price of 10 comes after 9, not before it as
			// text order would place it.
			Collections.sort(prices);
			priceTrend.setCurPrices(prices);
			
			// History is optional; without it Cates keeps its previous value, which is null for a
			// new instance.
			if (infos.has("history")) {
				CategoryNode root = new CategoryNode("priceTrend");
				CategoryNodeParser.parserForPriceTrend(infos.optJSONArray("history"), root);
				priceTrend.setCates(root);
			}

			return true;
		} catch (Exception t) {

			// Failures are printed and reported as false, and fields set before the failure stay
			// on the target.
			t.printStackTrace();

		}
		return false;
	}

}
