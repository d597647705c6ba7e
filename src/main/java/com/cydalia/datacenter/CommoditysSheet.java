/*
 * A paged list of ProductInfo that is tagged with the sheet type, together with the type constants
 * and the parser for users' claimed or favourite goods. That parser reads the paging fields,
 * builds a CommodityInfo from each entry of items, and labels its time by the sheet type.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CommoditysSheet extends ListPageAble<ProductInfo>
{

	/**
	 * Holds one of the CommoditysSheetType values; the claim/favourite parser reads it to choose
	 * the time label.
	 */
	int sheetType;
	public int getSheetType() {
		return sheetType;
	}

	public void setSheetType(int sheetType) {
		this.sheetType = sheetType;
	}

	/**
	 * Values that CommoditySheetAgent switches on when it picks a parser.
	 */
	public interface CommoditysSheetType
	{
		public static final int Commodity = 1;
		public static final int Antifake = 3;
		
		public static final int Franchiser = 7;
		public static final int PriceRank = 8;
		public static final int UserClaim = 9;
		public static final int UserFav = 10;
	}
					
									

	public static boolean parserForUserClaimOrFav(Context app, String strJson, CommoditysSheet commoditysheet)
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
				
				commoditysheet.setRemoteTotalPageNum(infos.optInt("pages"));
				commoditysheet.setCurRemotePage(infos.optInt("page"));
				// The sheet is marked as having no more data once the current page reaches the
				// total; a missing pages reads as 0.
				if(commoditysheet.getCurRemotePage() >= commoditysheet.getRemoteTotalPageNum())
					commoditysheet.setNoMoreDatas(true);//没有页 标识
				
				JSONArray CommoditysArray = null;
				int sheetType = commoditysheet.getSheetType();   //获取 CommoditysSheet 请求类型
				CommoditysArray = infos.optJSONArray("items");
				
				CommodityInfo commodity = null;
				int Size = 0;
				if(null != CommoditysArray)
				{
					Size = CommoditysArray.length();
					for (int i = 0; i < Size; ++i)
					{
						commodity = new CommodityInfo();
						JSONObject Item = CommoditysArray.getJSONObject(i);
						commodity.setPkid(Item.getString("pkid"));
						commodity.setName(Item.getString("name"));

						// A UserFav item with time t gets "收藏时间：t"; every other type, including
						// UserClaim, gets the "认领时间：" prefix.
						if(CommoditysSheetType.UserFav == sheetType)
							commodity.setTimeStamp("收藏时间：" + Item.optString("time"));
						else
							commodity.setTimeStamp("认领时间：" + Item.optString("time"));
							
						//商品图片信息
						try{
							List<String>  Urls = new ArrayList<String>();
							// optJSONObject yields null when img is absent; any failure while
							// reading images is swallowed and the item is kept.
							ImageUrlParser.parser(Item.optJSONObject("img"), Urls);
							commodity.setImageUrl(Urls, true);
						}catch(Exception exp){} 

						/*分别为 
						 * 原价或期望价格 expectedprice 
						 * 降价幅度或者附言信息  reducepriceinfo 
						 * 其他附属信息 otherinfo 
						 * 产品降价时间 reducepricetime
						*/
						if(Item.has("expectedprice"))
						{
							// Each of the four price fields is set only when its key is present.
							commodity.setExpectedPrice(Item.optString("expectedprice"));
						}
						if(Item.has("reducepriceinfo"))
						{
							commodity.setPriceInfo(Item.optString("reducepriceinfo"));
						}  
						if(Item.has("otherinfo"))
						{
							commodity.setOtherInfo(Item.optString("otherinfo"));
						}
						if(Item.has("reducepricetime"))
						{
							commodity.setReducePriceTime(Item.optString("reducepricetime"));
						}
						
						// Items are appended with addTail to the sheet's current list instead of a
						// freshly attached one, so they add to whatever the sheet already holds.
						commoditysheet.addTail(commodity);
						
					}//for
				}//if(null != CommoditysArray)
			
	    }//try
		catch (Exception exp)
		{
			// Items added before the failure stay in the sheet.
			success = false;
		}
	    
  }while(false);
  return success;
}


}
