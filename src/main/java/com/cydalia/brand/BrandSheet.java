/*
 * Holds one page of BrandInfo results together with the brand promotions list. It also builds a
 * lazily cached letter-grouped view of the brands for an expandable list. The static parser fills
 * a sheet from a JSON response, choosing the parsing path by a BrandSheetType value. Follow lists
 * go through parserFollows, recommendations also fill BrandPromos and register a banner
 * advertisement sheet, and search results are additionally written to DataBaseHelper. Release
 * frees the promotions and drops the grouping cache so the next getCates call rebuilds it.
 */
package com.cydalia.brand;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.AdvertisementInfoParser;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.MediaSheetInfo;
import com.cydalia.datacenter.PriceInfo;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BrandSheet extends  ListPageAble<BrandInfo>{



	/**
	 * Selects the parsing path in parser. BrandFollows uses parserFollows alone, BrandRecommend
	 * also reads the promotion "items", and BrandSearch also stores the brand list in the
	 * database. Any other value gets only the shared banner, paging and "lists" parsing.
	 */
	public interface BrandSheetType
	{
		int BrandRecommend = 1;
		int BrandFollows = 2;
		int BrandSearch = 3; 
	}
	

	/**
	 * 品牌促销列表
	 */
	List<BrandInfo> BrandPromos;
	
	public List<BrandInfo> getBrandPromos() {
		return BrandPromos;
	}

	public void setBrandPromos(List<BrandInfo> brandPromos) {
		BrandPromos = brandPromos;
	}

	/**
	 * Releases the inherited page data, calls Release on each promotion brand and empties that
	 * list, then drops the grouping cache.
	 */
	@Override
	public void Release()
	{
		super.Release();
		
		if (BrandPromos != null)
		{
			int len = BrandPromos.size();
			BrandInfo obj = null;
			for (int i = 0; i < len; i++)
			{
				obj = BrandPromos.get(i);
				
				if (obj != null)
				{
					obj.Release();
				}
			}
			BrandPromos.clear();
		}	
		
		// Setting Cates to null is what makes the next getCates call regroup from the current
		// data.
		if(Cates != null)
		{
			Cates.clear();
			Cates = null;
		}
	}
	
	List<ExpandableInfo> Cates;
	
	/**
	 * Groups the brands by their pinyin key into BrandsExandable sections sorted by title,
	 * ignoring case. The result is cached in Cates and reused until Release clears it, so data
	 * added after the first call does not appear until then. Returns null, without caching
	 * anything, while the sheet has no data.
	 */
	@SuppressWarnings("unchecked")
	public List<ExpandableInfo> getCates()
	{		

		if(getDatas() == null)
			return null;
		
		if(Cates == null)
		{
			//分类列表
			HashMap<String,List<Object>> cardHashMap = new HashMap<String,List<Object>>();
			//分类关键字
			String key = null;
			//分类列表
			List<Object> tmplist = null;
			//分类名为关键字
			for(BrandInfo brand : this)
			{
				// Brands that share a key end up in one section. For example, pinyin keys "B", "A"
				// and "B" give section A with one brand and section B with two.
				key = brand.getPinyin();
				//key例如 A B
				if(cardHashMap.containsKey(key))
				{
					tmplist = cardHashMap.get(key);
				}
				else
				{
					tmplist = new ArrayList<Object>();
					cardHashMap.put(key, tmplist); 
				}
				tmplist.add(brand);
			}
			
			//初始化分类数组
			Cates = new ArrayList<ExpandableInfo>();
			//遍历列表，获取不同首字母分类
			Iterator<Map.Entry<String, List<Object>>> iterator = cardHashMap.entrySet().iterator();   
			BrandsExandable cate = null;
			while(iterator.hasNext())
			{    
				cate = new BrandsExandable();
				Map.Entry<String, List<Object>> item = iterator.next();  
				cate.setTitle(item.getKey());
				cate.setChilds(item.getValue());
				Cates.add(cate);
				cate = null;
			}
			
			//清理Map
			cardHashMap.clear();
			cardHashMap = null;
			iterator = null;
			
			//首字母排序
			Collections.sort(Cates, new Comparator<ExpandableInfo>()
					   {
					        public int compare(ExpandableInfo object1, ExpandableInfo object2)
					        {
					            return object1.getTitle().compareToIgnoreCase(object2.getTitle());
					        }
					   }
					);
		}
		
		
		return Cates;
	}

		
	/**
	 * One section of the grouped list, titled by the shared pinyin key. Its children are the
	 * BrandInfo objects, held as Object, and getSize treats a missing child list as 0.
	 */
	public class BrandsExandable implements ExpandableInfo
	{

		String Title;
		
		List<Object> childs;

		void setChilds(List<Object> list)
		{
			childs = list; 
		}
		
		public List<Object> getChildInfos() {
			return childs;
		}

		public int getSize() {
			return childs == null ? 0 : childs.size();
		}

		void setTitle(String title)
		{
			Title = title;
		}
		
		public String getTitle() {
			return Title;
		}

		public String getSubTitle() {
			return null;
		}
		
	}

	
	/**
	 * Fills sheet from a brand list response and returns true on success. Any exception in the
	 * non-follow path is swallowed and returns false, but the error type, message and new data
	 * list may already be set on sheet by then.
	 */
	public static boolean parser(Context context,String strJson,BrandSheet sheet,int brandShowType)
	{
		boolean result = false;
		
		if(strJson == null || "".equals(strJson) || sheet == null)
			return result;
		
		if(BrandSheetType.BrandFollows == brandShowType)
		{
			result = parserFollows(strJson, sheet);
		}
		else
		{
			 try 
		     {
				JSONObject infos = JSONObject.parseObject(strJson);	
				//解析错误类型
				if(infos.has("errno"))
				{
					sheet.setErrorType(infos.optString("errno"));
				}
				//解析提示信息
				if(infos.has("msg"))
				{
					sheet.setMessage(infos.optString("msg"));
				}
				
		  		List<BrandInfo> datas = new ArrayList<BrandInfo>();
		  		sheet.setObjects(datas); 	 
		  		
	 			//推荐列表
	  			try {
	  				//获取活动数组
	   				JSONArray array = infos.getJSONArray("banner");
	   				
       				// Any failure while reading or parsing "banner" is ignored here, so a missing
       				// banner does not stop the rest of the page from being parsed.
       				MediaSheetInfo sheetInfo = new MediaSheetInfo();
       				//设置为品牌促销
       				sheetInfo.setType(AdvertisementManager.AdvType.GuideBrands);
       				
       				//解析活动数组
       				if(AdvertisementInfoParser.parserArrayForGuide(array,sheetInfo,51))
       				{
       					AdvertisementManager.getInstance(context).addAdvertises(sheetInfo);
       				}
				} 
	  			catch (Exception e) 
	  			{
				}				
	  			
	  			//总页数
				if(infos.has("pages"))
				{
					sheet.setRemoteTotalPageNum(DataConverter.parseInt(infos.getString("pages")));
				}
				
				//当前页数
				if(infos.has("page"))
				{
					sheet.setCurRemotePage(DataConverter.parseInt(infos.getString("page")));
				}
				//是否加载完
				if(sheet.getCurRemotePage() == sheet.getRemoteTotalPageNum())
				{
					// Only an exact match sets the flag. Page 3 of 3 marks the sheet complete,
					// while page 2 of 3 does not.
					sheet.setNoMoreDatas(true);
				}
				
				if(BrandSheetType.BrandRecommend == brandShowType)
		  		{		  			  		
					//推荐列表
			  		JSONArray arrays = infos.optJSONArray("items");
			  		if (arrays != null)
			  		{
			  			int size = arrays.length();
			  			JSONObject item = null;
			  			BrandInfo brand = null;
			  			List<BrandInfo> promos = new ArrayList<BrandInfo>();
			  			List<MediaInfo> medias = null; 
			  			MediaInfo adv;
			  			for (int i = 0; i < size; i++)
			  			{
			  				item = arrays.getJSONObject(i);
			  				// The id combines the brand and activity ids. For example, brid "12"
			  				// and baid "7" give "12&baid=7", and that combined id is also the
			  				// action id for type-"2" promotions.
			  				brand = new BrandInfo();
			  				//设置品牌Id
			  				brand.setId(item.optString("brid") + "&baid=" + item.optString("baid"));
			  				//设置品牌活动Id
			  				brand.setBaid(item.optString("baid"));
			  				//品牌名
			  				brand.setName(item.optString("name"));
			  				//品牌图片
			  				brand.setImageUrl(item.optString("imgurl"), 7, true);

			 		 		//价格信息
			  				if(item.has("lowestprice"))
			 		 		{
			 		 			JSONObject priceObj = item.getJSONObject("lowestprice");
			 		 			PriceInfo price = new PriceInfo();
			 		 			price.setCurrencySymbolById(priceObj.optString("currency"));
			 		 			price.setPrice(DataConverter.RemoveZeroAndDot(priceObj.optString("price")));
			 		 			price.setSuffix(priceObj.optString("suffix"));
			 		 			//价格信息
			 		 			brand.setPriceInfo(price);
			 		 		}
			 		 		
			 		 		//结束时间
			  				brand.setEndTime(item.optString("endtime"));	
			  				//设置品牌促销图片
			 		 		medias = new ArrayList<MediaInfo>();
			 		 		brand.setPromotionPics(medias);
			 		 		
			 		 		//品牌促销
			 		 		adv =  new MediaInfo();
			 		 		//设置图片标题
			 		 		adv.setTitle(item.optString("activetitle"));
			 		 		//设置图片
			 		 		adv.setImageUrl(item.optString("activeimg"), 51, true);
			 		 		//品牌促销以促销品牌进入
			 		 		if("2".equals(item.optString("type")))
			 		 		{
			 		 			// A promotion of type "2" opens the promoted brand by its combined
			 		 			// id, and any other type opens the item's "url" as a web page.
			 		 			adv.setType("6");
			 		 			adv.setActionId(brand.getId());
			 		 		}
			 		 		else
			 		 		{
				 		 		adv.setType("1");
				 		 		adv.setWebSite(item.optString("url"));
			 		 		}
			 		 		
			 				medias.add(adv);
			 				//加入促销列表
			 				promos.add(brand);
			 				
			 				brand = null;
			 				adv = null;
			 				item = null;
			  			}
			  			
			  			adv = null;
			  			//设置品牌促销列表
			  			if (promos.size() > 0)
						{
							// An empty batch leaves the previous BrandPromos in place instead of
							// replacing it.
							sheet.setBrandPromos(promos);
						}
			  		} 		  			
		  		}
		  		

				if(infos.has("lists"))
				{
					JSONArray arrays = infos.getJSONArray("lists");
					
					int size = arrays.length();
					
					JSONObject item = null;

					BrandInfo brand = null; 
					

		 			for(int i = 0;i < size;i++)
		 			{
		 				item = arrays.getJSONObject(i);
		 				
		 				brand = new BrandInfo();
		 				
		 				brand.setId(item.optString("brid"));
		 				brand.setName(item.optString("name"));
		 				// The "index" value below is passed through DataConverter.fullToHalfCorner
		 				// and upper-cased with Locale.ENGLISH, so the case change does not depend
		 				// on the device locale. This value becomes the section title in getCates.
		 				brand.setImageUrl(item.optString("imgurl"), 7, true);
		 				//索引
		 				brand.setPinyin(DataConverter.fullToHalfCorner(item.optString("index")).toUpperCase(Locale.ENGLISH));
		 				
		 				if(item.has("lowestprice"))
		 		 		{
		 		 			JSONObject priceObj = item.getJSONObject("lowestprice");
		 		 			PriceInfo price = new PriceInfo();
		 		 			price.setCurrencySymbolById(priceObj.optString("currency"));
		 		 			price.setPrice(DataConverter.RemoveZeroAndDot(priceObj.optString("price")));
		 		 			price.setSuffix(priceObj.optString("suffix"));
		 		 			//价格信息
		 		 			brand.setPriceInfo(price);
		 		 		}
		 						 		
		 				datas.add(brand);
		 				
		 				brand = null;
		 				item = null;
		 			} 
		 			
				}

				if(BrandSheetType.BrandSearch == brandShowType)
				{
					// Search results are also handed to the database under category 9.
					DataBaseHelper.getInstance(context).resetBrands(datas, 9);
				}
			    result = true;
			}
			catch (Exception e) 
			{
			}			
		}	
		
		return result;
	}
	
	
	/**
	 * Parses the followed-brands response. Unlike the other paths it reads names from "bname",
	 * adds the follow time and stock flag, and ignores "msg". Returns false on bad input or any
	 * exception.
	 */
	private static boolean parserFollows(String strJson,BrandSheet sheet)
	{
		boolean result = false;
		
		if(strJson == null || "".equals(strJson) || sheet == null)
			return result;		
		
		try 
		{
			JSONObject infos = JSONObject.parseObject(strJson);	
			//解析错误类型
			if(infos.has("errno"))
			{
				sheet.setErrorType(infos.optString("errno"));
			}
			
	  		List<BrandInfo> datas = new ArrayList<BrandInfo>();
	  		sheet.setObjects(datas);
	  		
	  		//总页数
			if(infos.has("pages"))
			{
				sheet.setRemoteTotalPageNum(DataConverter.parseInt(infos.getString("pages")));
			}
			
			//当前页数
			if(infos.has("page"))
			{
				sheet.setCurRemotePage(DataConverter.parseInt(infos.getString("page")));
			}
			//是否加载完
			if(sheet.getCurRemotePage() == sheet.getRemoteTotalPageNum())
			{
				sheet.setNoMoreDatas(true);
			}
	  		if(infos.has("lists"))
			{
				JSONArray arrays = infos.getJSONArray("lists");
				
				int size = arrays.length();
				
				JSONObject item = null;

				BrandInfo brand = null; 
				

	 			for(int i = 0;i < size;i++)
	 			{
	 				item = arrays.getJSONObject(i);
	 				
	 				brand = new BrandInfo();
	 				
	 				brand.setId(item.optString("brid"));
	 				brand.setName(item.optString("bname"));
	 				brand.setImageUrl(item.optString("imgurl"), 1, true);
	 				brand.setFollowedTime(item.optString("savetime"));
	 				//是否已缺货
	 				int isOutStock = item.optInt("over");
	 				// Only "over" equal to 1 marks the brand out of stock, and any other value,
	 				// including a missing key, does not.
	 				brand.setOutStock(isOutStock == 1 ? true : false);
	 				datas.add(brand);
	 				
	 				brand = null;
	 				item = null;
	 			}
			}
		    result = true;
		}
		catch (Exception e) 
		{
		}
		return result;
	}
	
}
