/*
 * Fills product lists from JSON in two steps. The paged overload reads the root's "pages" and
 * "page" counters into a CommoditysSheet, installs a new list in it, and passes the "results"
 * array, re-serialized, to the list overload. The list overload turns each array element into an
 * AgriProductInfo with a name, three prices and an optional store name, and appends it.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.cydalia.json.JSONArray;
import com.cydalia.json.JSONException;
import com.cydalia.json.JSONObject;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class AgriProductInfoParser {
	final static String TAG = "AgriProductInfoParser";
	final static String KeyProductsArray = "results";
	final static String KeyProductName = "name";
	final static String KeyLowPrice = "lprice";
	final static String KeyHighPrice = "hprice";
	final static String KeyAvePrice = "avgprice";
	final static String KeyMarketID = "marketid";
	final static String KeyMarketName = "storename";
	
	public static boolean parser(Context context, String sourceJsonString, List<ProductInfo> Products)
	{
		if(sourceJsonString == null || "".equals(sourceJsonString) || Products == null)
			return false;		
		
		try {
			JSONArray jsonProducts = new JSONArray(sourceJsonString);
			int size = jsonProducts.length();
			// A failure on element i returns false, with the earlier i products already appended.
			for(int i = 0; i < size; i++)
			{
				AgriProductInfo product = new AgriProductInfo();
				JSONObject jsonProduct = jsonProducts.getJSONObject(i);
				
				product.setName(jsonProduct.getString(KeyProductName));
				product.setIntLowerPrice(jsonProduct.getString(KeyLowPrice));
				product.setIntHigherPrice(jsonProduct.getString(KeyHighPrice));
				product.setIntAvePrice(jsonProduct.getString(KeyAvePrice));
				//得到返回结果中的商家名称
				try {			
					// A missing "storename" leaves the store name unset without failing the
					// product.
					product.setMyStoreName(jsonProduct.getString(KeyMarketName));
				} catch (Exception e) {}
								
				Products.add(product);
			}

			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}
				
		return false;
	}
	
	//分页
	public static boolean parser(Context context, String str, CommoditysSheet product_sheet)
	{
		if((str == null) || ("".equals(str)) || (product_sheet == null))
			return false;		
		
		try {
			JSONObject jsonRoot = new JSONObject(str);
			JSONArray jsonProducts = jsonRoot.getJSONArray(KeyProductsArray);			
			
			try {
				product_sheet.setRemoteTotalPageNum(DataConverter.parseInt(jsonRoot.getString("pages")));
				product_sheet.setCurRemotePage(DataConverter.parseInt(jsonRoot.getString("page")));
				// For example, pages "5" with page "5" marks the sheet as having no more data;
				// missing or unparsable counters are ignored.
				if(product_sheet.getCurRemotePage() == product_sheet.getRemoteTotalPageNum())
					product_sheet.setNoMoreDatas(true);
			} catch (Exception e) {}
			
			List<ProductInfo> Products = new ArrayList<ProductInfo>();
			// The list is installed before it is filled, so a parse failure partway through leaves
			// the sheet holding the products read so far.
			product_sheet.setObjects(Products);
			
			return AgriProductInfoParser.parser(context, jsonProducts.toString(), Products);
			
		} catch (JSONException e) {			
			e.printStackTrace();
		}
				
		return false;
	}	
}
