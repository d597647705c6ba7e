/*
 * Turns a commodity list response into a CommoditysSheet. Each parser reads errno, the total page
 * count and the current page, and marks the sheet as having no more data when the current page is
 * not below the total. parser handles the general layout and reuses CommodityInfoParser for every
 * item. parser2 adds the range categories, and the price-rank and franchiser parsers read their
 * own fixed item fields. Each of these parsers attaches a fresh item list to the sheet before
 * filling it.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class CommoditySheetParser
{
	static final String TAG = "CommoditySheetParser";
	
	public static boolean parser(Context app, String strJson, CommoditysSheet commoditysheet)
	{
		boolean success = true;
		do
		{
			if((null == strJson) || ("".equals(strJson))|| (null == commoditysheet))
			{
				success = false;
				break;
			}
			
			try
			{
				JSONObject infos = JSONObject.parseObject(strJson);
				JSONArray CommoditysArray = null;
				
				// errno is preferred over error as the error type.
				if (infos.has("errno"))
					commoditysheet.setErrorType(infos.getString("errno"));
				else if(infos.has("error"))
					commoditysheet.setErrorType(infos.getString("error"));
				
				List<ProductInfo> commoditys = new ArrayList<ProductInfo>();
				// The list is attached before it is filled, so after an exception the sheet keeps
				// the items parsed so far.
				commoditysheet.setObjects(commoditys);
				
				commoditysheet.setRemoteTotalPageNum(infos.optInt("pages"));
				
				// Without a page key the current page keeps its earlier value; a missing pages
				// reads as 0, so the check below then marks the last page. With page 3 of pages 3,
				// no more data is flagged.
				if(infos.has("page"))
					commoditysheet.setCurRemotePage(infos.optInt("page"));
				
				//当前页不小于总页数时标记为最后一页
				if(commoditysheet.getCurRemotePage() >= commoditysheet.getRemoteTotalPageNum())
    			{
					commoditysheet.setNoMoreDatas(true);
    			}
				
				//commodityInfo heads info
				if(infos.has("name"))
				{
					CommodityInfo info = new CommodityInfo();
					if(CommodityInfoParser.parser(app,infos,1, info))
						commoditys.add(info);
				}
				
				// The item array is taken from results, then commoditys, then items.
				if(infos.has("results")) 
				{
					CommoditysArray = infos.getJSONArray("results");
				}
				else if(infos.has("commoditys"))
				{
					CommoditysArray = infos.getJSONArray("commoditys");
				}
				else if(infos.has("items"))
				{
					CommoditysArray = infos.getJSONArray("items");
				}
				
				
				int Size = 0;
				if(null != CommoditysArray)
				{
					Size = CommoditysArray.length();
					for (int i = 0; i < Size; ++i)
					{
						CommodityInfo info = new CommodityInfo();
						JSONObject Item = CommoditysArray.getJSONObject(i);
						// Unlike the header, each item is added even when its parse returns false.
						CommodityInfoParser.parser(app, Item, 1, info);
						commoditys.add(info);
					}//for
					
				}//if(null != CommoditysArray)
				
			}//try
			catch (Exception exp)
			{
				exp.printStackTrace();
				success = false;
				break;
			}
		}while(false);
		return success;
	}
	
	
	/** The exposed goods of a type (ExposureAgent's black or red list), a list as parser reads it, with the categories ("range") it is sifted by. */
	public static boolean parser2(Context app, String strJson, CommoditysSheet commoditysheet, String type)
	{
		// The text is parsed again for range; with no range array the category parse returns false
		// and the sheet's categories stay unset.
		if (!parser(app, strJson, commoditysheet))
			return false;
		List<BaseItemInfo> cates = new ArrayList<BaseItemInfo>();
		CommodityInfoParser.parserCategorys(app, JSONObject.parseObject(strJson).optJSONArray("range"), cates);
		if (cates.size() > 0)
			commoditysheet.setCategorys(cates);
		return true;
	}
	
	/* 价格排行 */
	public static boolean parserForPriceRank(Context app, String strJson, CommoditysSheet commoditysheet)
	{
		boolean success = true;
		do
		{
			if((null == strJson) || ("".equals(strJson))|| (null == commoditysheet))
			{
				success = false;
				break;
			}
			
			try
			{
				JSONObject infos = JSONObject.parseObject(strJson);
				
				commoditysheet.setErrorType(infos.optString("errno"));
				
				List<ProductInfo> commoditys = new ArrayList<ProductInfo>();
				commoditysheet.setObjects(commoditys);
				
				commoditysheet.setRemoteTotalPageNum(infos.optInt("pages"));
				
				commoditysheet.setCurRemotePage(infos.optInt("page"));
				
				//当前页不小于总页数时标记为最后一页
				if(commoditysheet.getCurRemotePage() >= commoditysheet.getRemoteTotalPageNum())
    			{
					commoditysheet.setNoMoreDatas(true);
    			}
				
				JSONArray CommoditysArray = infos.optJSONArray("items");
				int Size = 0;
				if(null != CommoditysArray)
				{
					Size = CommoditysArray.length();
					for (int i = 0; i < Size; ++i)
					{
						CommodityInfo commodityInfo = new CommodityInfo();
						JSONObject Item = CommoditysArray.getJSONObject(i);
						// name and pkid are read with getString, unlike the other fields, which
						// use optString.
						commodityInfo.setName(Item.getString("name"));
						commodityInfo.setPkid(Item.getString("pkid"));
						
						//商品图片信息
						try{
							List<String>  Urls = new ArrayList<String>();
							// img may be a plain string or an object: a non-empty string is taken
							// as the only URL, otherwise it is read as an image object. A failure
							// is printed and the item is still added.
							if(Validator.isEffective(Item.optString("img")))
								Urls.add(Item.getString("img"));
							else
								ImageUrlParser.parser(Item.getJSONObject("img"), Urls);
							commodityInfo.setImageUrl(Urls, 1, true);
						}catch(Exception exp){
							exp.printStackTrace();
						} 

						//设置币种
					    commodityInfo.setCurrencySymbolById(Item.optString("currency"));
					    
						//-- 设置价格信息 区间显示
						commodityInfo.setLowerPrice(Item.optString("min_price"));
					    // With min_price "5" and max_price "5" the higher price is cleared below
					    // and one price is shown.
					    commodityInfo.setHigherPrice(Item.optString("max_price"));
					    
					    //最低价不低于最高价时不显示最高价
						if(DataConverter.parseDouble(commodityInfo.getLowerPrice()) >= DataConverter.parseDouble(commodityInfo.getHigherPrice()))
							commodityInfo.setHigherPrice(null);
						
	    			    commoditys.add(commodityInfo);
					}//for
				}//if(null != CommoditysArray)
	    			    
			}//try
			catch (Exception exp)
			{
				exp.printStackTrace();
				success = false;
				break;
			}
		}while(false);
		return success;
	}
	
	/* 加盟商 */
	public static boolean parserForFranchiser(Context app, String strJson, CommoditysSheet commoditysheet)
	{
		boolean success = true;
		do
		{
			if((null == strJson) || ("".equals(strJson))|| (null == commoditysheet))
			{
				success = false;
				break;
			}
			
			try
			{
				JSONObject infos = JSONObject.parseObject(strJson);
				JSONArray CommoditysArray = null;
				
				if (infos.has("errno"))
					commoditysheet.setErrorType(infos.getString("errno"));
				
				List<ProductInfo> commoditys = new ArrayList<ProductInfo>();
				commoditysheet.setObjects(commoditys);
				
				
				// pages and page are set only when present, so absent keys keep the sheet's
				// earlier values.
				if(infos.has("pages"))
					commoditysheet.setRemoteTotalPageNum(infos.optInt("pages"));
				
				if(infos.has("page"))
					commoditysheet.setCurRemotePage(infos.optInt("page"));
				
				//当前页不小于总页数时标记为最后一页
				if(commoditysheet.getCurRemotePage() >= commoditysheet.getRemoteTotalPageNum())
    			{
					commoditysheet.setNoMoreDatas(true);
    			}
				
				if(infos.has("items"))
					CommoditysArray = infos.getJSONArray("items");
				
				int Size = 0;
				if(null != CommoditysArray)
				{
					Size = CommoditysArray.length();
					for (int i = 0; i < Size; ++i)
					{
						CommodityInfo info = new CommodityInfo();
						JSONObject Item = CommoditysArray.getJSONObject(i);
						// Every field uses optString, so a missing field does not abort the list.
						info.setName(Item.optString("name"));		   						 //企业名称
						info.setImageUrl(Item.optString("showpic"), 8, true);	//企业logo
						info.setPkid(Item.optString("pkid"));	 						//企业id
						info.setScoreIndex(Item.optString("score")); 					//企业积分
						info.setFollowNums(Item.optString("fans"));  					//粉丝数
					   
						commoditys.add(info);
					}//for
				}//if(null != CommoditysArray)
			
			}//try
			catch (Exception exp)
			{
				// Unlike the other parsers, this catch prints nothing.
				success = false;
				break;
			}
		}while(false);
		return success;
    }


}
