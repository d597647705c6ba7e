/*
 * Fills CommodityInfo objects and category lists from server JSON. parser reads one commodity
 * object and, for several fields (id, specification, price range, description), takes the first
 * key present in a fixed order of preference. parser3 reads only name, barcode, pkid and images
 * from JSON text. parserCategorys turns each array element into a BaseItemInfo and appends it to
 * the caller's list. Failures inside the try blocks return false instead of throwing, and the
 * target may already be partly filled.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class CommodityInfoParser
{
	static final String TAG = "CommodityInfoParser";
	
	static final String KeyPkid = "pkid";
	static final String KeyCommodityName = "name";
	static final String KeyBarcode = "barcode";
	
	//商品图片信息
	static final String KeyImageUrl = "img";
	static final String KeyAntifakeArray = "antifake";
	static final String KeyMedFactoriesArray = "med_factory"; //制药企业列表
	
	static final String KeyOTC = "otc";
	static final String KeyManufacturer = "factory";
	static final String KeySpecification = "pack";
	static final String KeyDescription2 = "danger";
	static final String KeyRemark = "remarks";
	
	static final String KeyNewOwnerCost = "points";
	static final String KeyOwner = "owner";
	static final String KeyUserPoints = "user_points";
	
	static final String KeyMyMallName = "mallname";
	
	
	/**
	 * 
	 * @param app
	 * @param infos
	 * @param ScaleType  图片尺寸类型
	 */
	public static boolean parser(Context app, JSONObject infos, int ScaleType, CommodityInfo commodityInfo)
	{ 
		boolean success = true;
		// The do/while(false) lets each failure break out to the single return below.
		do
		{
			// With a null source or target nothing is written and the result is false.
			if((null == infos)||(null == commodityInfo))
			{
				success = false;
				break;
			}
			try
			{
				// Name is written unconditionally, unlike the fields below that are written only
				// when their key is present.
				commodityInfo.setName(infos.getString(KeyCommodityName));
				if(infos.has(KeyBarcode))
					commodityInfo.setBarcode(infos.getString(KeyBarcode));
				
				// pkid wins; zpid is used only when pkid is absent.
				if(infos.has(KeyPkid))
					commodityInfo.setPkid(infos.getString(KeyPkid));
				else if(infos.has("zpid"))
					commodityInfo.setPkid(infos.getString("zpid"));	
				if(infos.has("qdid"))
					commodityInfo.setInspectID(infos.getString("qdid"));
				
				
				// Inner try: a missing or malformed img object leaves the image list unset without
				// failing the whole parse.
				try{
					List<String>  Urls = new ArrayList<String>();
					ImageUrlParser.parser(infos.getJSONObject(KeyImageUrl), Urls);
					commodityInfo.setImageUrl(Urls, ScaleType, true);
				}catch(Exception exp){} 
				
				// Runs after the img list, so when both are present showpic is applied last.
				if(infos.has("showpic"))
					commodityInfo.setImageUrl(infos.optString("showpic"),ScaleType, true);
				
				if(infos.has(KeyOTC))
					commodityInfo.setOTC(infos.getString(KeyOTC));
				
				//"qs"为"0"表示未认证
				if(infos.has("qs") && "0".equals(infos.getString("qs")))
					commodityInfo.setIsUnCertificated(true);
				
				if(infos.has("score"))
					commodityInfo.setScoreIndex(infos.getString("score"));
				if(infos.has("fans"))
					commodityInfo.setFollowNums(infos.getString("fans"));
				
				if(infos.has("classify"))
					commodityInfo.setCategory(infos.getString("classify"));
				// clid is read without a presence check, unlike the other optional fields.
				commodityInfo.setCategoryID(infos.optString("clid"));
				
				// Specification preference is pack, then spec, then unit.
				if(infos.has(KeySpecification))   
					commodityInfo.setSpecification(infos.getString(KeySpecification));
				else if(infos.has("spec"))
					commodityInfo.setSpecification(infos.getString("spec"));
				else if(infos.has("unit"))
					commodityInfo.setSpecification(infos.getString("unit"));
				
				if(infos.has("currency"))
					commodityInfo.setCurrencySymbolById(infos.getString("currency"));
				
				// -- price
				// 如果有lprice与hprice, 则作为低价与高价的区间
				// 否则如果有inprice与outprice,则作为进价与售价的区间
				// 否则如果有min_price与max_price,则作为最低价与最高价的区间
				// 否则取最高价oprice与低价price的区间
				// 否则只显示price
				if(infos.has("lprice") && infos.has("hprice"))
				{
					commodityInfo.setIntLowerPrice(infos.getString("lprice"));
					commodityInfo.setIntHigherPrice(infos.getString("hprice"));
				}
				else if(infos.has("inprice") && infos.has("outprice"))
				{
					commodityInfo.setIntLowerPrice(infos.getString("inprice"));
					commodityInfo.setIntHigherPrice(infos.getString("outprice"));
				}
				else if(infos.has("max_price")&&infos.has("min_price"))
				{
					commodityInfo.setIntLowerPrice(infos.getString("min_price"));
					commodityInfo.setIntHigherPrice(infos.getString("max_price"));
				}
				else if(infos.has("oprice") && infos.has("price"))
				{
					
					// Here the order is reversed: oprice is the higher bound and price the lower,
					// so oprice "20" with price "15" gives the range 15 to 20.
					commodityInfo.setIntHigherPrice(infos.getString("oprice"));	
					commodityInfo.setIntLowerPrice(infos.getString("price"));
				}
				else if(infos.has("price"))
				{
					// With only price, say "12", both bounds get the same value, so the
					// equal-or-greater check below clears the higher price and a single price is
					// shown.
					commodityInfo.setIntHigherPrice(infos.getString("price"));	
					commodityInfo.setIntLowerPrice(infos.getString("price"));
				}
				//最低价不低于最高价时不显示最高价
				if(DataConverter.parseDouble(commodityInfo.getLowerPrice()) >= 
						DataConverter.parseDouble(commodityInfo.getHigherPrice()))
					commodityInfo.setHigherPrice(null);
				
				if(infos.has("stid"))
					commodityInfo.setMyStoreId(infos.getString("stid"));
				if(infos.has("sname"))
					commodityInfo.setMyStoreName(infos.getString("sname"));
				
				// Coordinates are set only as a pair; one without the other sets neither.
				if(infos.has("lat") && infos.has("lng"))
				{
					commodityInfo.setMyStoreLat(infos.getString("lat"));
					commodityInfo.setMyStoreLng(infos.getString("lng"));
				}
				
				
				if(infos.has("factory"))
					commodityInfo.setManufacturer(infos.getString("factory"));
				
				// detail is preferred over remark for the description.
				if(infos.has("detail"))
				{
					commodityInfo.setDescription(infos.getString("detail"));
				}
				else if(infos.has("remark"))
				{
					commodityInfo.setDescription(infos.getString("remark"));
				}
				
				
			}
			catch(Exception exp)
			{
				// Fields set before the failing lookup stay on commodityInfo.
				success = false;
				break;
			}
		}while(false);
		return success;
	}
	
	
	/**
	 * Reads JSON text. It returns false for null or empty text, a null target, or a failure while
	 * reading name, barcode or pkid, but a bad img object still gives true.
	 */
	public static boolean parser3(Context app, String strJson, int ScaleType, CommodityInfo commodityInfo)
	{ 
		boolean success = true;
		do
		{
			if((null == strJson)||("".equals(strJson))||(null == commodityInfo))
			{
				success=false;
				break;
			}
			JSONObject infos;
			try
			{
				infos = JSONObject.parseObject(strJson);
				commodityInfo.setName(infos.getString("name"));
				commodityInfo.setBarcode(infos.getString("barcode"));
				commodityInfo.setPkid(infos.getString("pkid"));
				
			}
			catch(Exception exp)
			{
				// The stack trace is printed here, unlike parser's silent catch.
				exp.printStackTrace();
				success = false;
				break;
			}
			
			try{
				List<String>  Urls = new ArrayList<String>();
				ImageUrlParser.parser(infos.getJSONObject(KeyImageUrl), Urls);
				commodityInfo.setImageUrl(Urls, ScaleType, true);
			}catch(Exception exp){} 
		}while(false);
		
		return success;
	}  
	
	
	
	/** The categories of a JSON array given as text; false when it is no array. */
	public static boolean parserCategorys(Context app, String infos, List<BaseItemInfo> cates)
	{
		try { return parserCategorys(app, JSONArray.parseArray(infos), cates); } catch (Exception e) { return false; }
	}

	//for categorys
	public static boolean parserCategorys(Context app, JSONArray infos, List<BaseItemInfo> cates)
	{
		boolean success = false;
		do
		{
			if((null == infos)||(null == cates))
				break;

			try
			{
				int size = infos.length();
				if(0 == size)
					break;
				
				for(int i = 0; i < size; ++i)
				{
					JSONObject info = infos.getJSONObject(i);
					
					BaseItemInfo cate = new BaseItemInfo();
					if(info.has("name")) //分类名称
						cate.setName(info.getString("name"));  
					else if(info.has("cityname")) //城市名称
						cate.setName(info.getString("cityname"));
					
					// Without classid the name doubles as the id.
					if(info.has("classid"))//分类ID
						cate.setId(info.getString("classid"));
					else 
						cate.setId(cate.getName());
					
					// The "所有" and "全部" entries always get id "0", even when classid is present: a
					// name of "全部" with classid "5" ends with id "0".
					if("所有".equals(cate.getName()))
						cate.setId("0");
					else if("全部".equals(cate.getName()))
						cate.setId("0");
					
					
					// The count shown comes from count, then num, then eventcount, whichever is
					// found first.
					if(info.has("count"))
						cate.setDescription(info.getString("count"));
					else if(info.has("num"))
						cate.setDescription(info.getString("num"));
					else if(info.has("eventcount"))
						cate.setDescription(info.getString("eventcount"));
					
					cates.add(cate);
					
				}
			}
			catch(Exception exp)
			{
				break;
			}
			success = true;
		}while(false);
		return success;
	}
}
