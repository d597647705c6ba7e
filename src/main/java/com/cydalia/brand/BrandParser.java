/*
 * Turns JSON responses from the brand endpoints into BrandInfo objects, their PearlBaseInfo
 * product lists and CategoryNode lists. Each public entry point checks its inputs, parses the
 * whole string with fastjson, attaches a new ListPageAble to the BrandInfo, copies the paging
 * counters onto it, and then fills it item by item. parserPearl and its helper parserNote hold the
 * per-product field mapping used by parser. Every entry point catches exceptions and returns false
 * instead of throwing, but values written before the failure stay on the target objects.
 */
package com.cydalia.brand;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.CategoryNodeParser;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.MediaSheetInfo;
import com.cydalia.datacenter.PriceInfo;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;

import java.util.ArrayList;
import java.util.List;

public class BrandParser {
	static final String TAG = "BrandParser";
	
	/**
	 * Fills brandinfo from a brand product page: its id, message, name and image, plus one
	 * PearlBaseInfo per element of "items". Returns false on null or empty JSON, on a null
	 * brandinfo, or when parsing throws. Returns true when the JSON parses, even if it has no
	 * "items".
	 */
	public static boolean parser(Context context,String strJson,int ShowType,BrandInfo brandinfo)
	{
		boolean result = false; 
		if(strJson == null || "".equals(strJson) || brandinfo == null)
			return result;
		
        try 
        {
        	JSONObject infos = JSONObject.parseObject(strJson);
        	
        	JSONArray Array = null;
        	
        	ListPageAble<PearlBaseInfo> Pearls = new ListPageAble<PearlBaseInfo>();

     		// The new list is attached before any field is read, so even when parsing fails
     		// brandinfo holds this fresh list and not whatever it had before.
     		brandinfo.setPearls(Pearls);
     		
     		//解析相关品牌id
     		if (infos.has("brid")) 
     		{  			
     			brandinfo.setId(infos.optString("brid"));
     		}
     		// The id is read after the optional "brid" override, so it is the page's brand id
     		// whenever one was sent, and otherwise the id brandinfo already held.
     		String brandId = brandinfo.getId();
     		//提示信息
     		brandinfo.setMessage(infos.optString("msg"));
        	//相关品牌总页数
     		if(infos.has("pages"))
     		{
     			Pearls.setRemoteTotalPageNum(infos.optInt("pages"));
     		}
        	//相关品牌当前页数
     		if(infos.has("page"))
     		{
     			Pearls.setCurRemotePage(infos.optInt("page"));
     		}
     		
     		// Stays null unless "bname" is present. The loop below uses that null to decide
     		// whether to stamp the name on items and hide their top section.
     		String brandName = null;
     		//相关品牌名称
     		if(infos.has("bname"))
     		{
     			brandName = infos.getString("bname");
     			brandinfo.setName(brandName);
     		}
     		 //相关品牌图片
     		 if(infos.has("showpic"))
     		 {
     			brandinfo.setImageUrl(infos.getString("showpic"), true);
     	     }			
     		 
     		 if(infos.has("items"))
     		 {
     			 Array = infos.getJSONArray("items");
     		 }
     		 
     		//解析列表信息
     		if(Array != null)
     		{
     			int Size = Array.length();    			
     			// Only type 5 (a supermarket's goods) maps to brand type 3. Every other value,
     			// including unknown ones, keeps 1.
     			int brandShowType = brandinfo.getType();
     			//默认按网购
     			int brandType = WccBrandItem.BrandType.PEARL;     			
     			// The case is chosen from the type already stored on brandinfo, not from the
     			// ShowType argument.
     			switch(brandShowType)
     			{
     				case 5:
     					//实体店对应线下
     					brandType = WccBrandItem.BrandType.PEARL_IN_MALL;
     				break;
     			}  
     			
     			JSONObject Item = null;
     	 		PearlBaseInfo  info = null;
     	 		for(int i=0;i<Size;i++)
     	 		{
     	 			Item = Array.getJSONObject(i);
     	 			info = new PearlBaseInfo(); 
     	 			//设置品牌类型
         			info.setBrandType(brandType);
     	 			// Items for which parserPearl returns false are skipped and never added. For
     	 			// example, 5 items with one malformed entry give a list of 4.
     	 			if(parserPearl(Item,info,0))
     	 			{
     	 				if(brandId != null)
     	 				{
     	 					// Replaces any "brid" the item itself carried, so every added product
     	 					// points at the page's brand.
     	 					info.setBrandId(brandId);
     	 				}
     	 				if(brandName != null)
         				{
         					info.setBrandName(brandName);
         					//品牌促销信息不显示品牌信息
         					info.setShowTop(false);
         				}
     	 				Pearls.addTail(info);
     	 				Item = null; 
     	 				info = null;
     	 			}	     	 			
     	 		}
     		}
     		result = true;      
		} 
        catch (Exception e) 
        {
        	result = false;
        	e.printStackTrace();        	
		}	
		return result;
	}
		
	/**
	 * Parses a mall or category product page into brandinfo. The "stid" and "stname" values, when
	 * present, replace brandinfo's id and name, and every item is built by
	 * PearlBaseInfo.parserPearlForMall using those values. Returns true once parsing finishes and
	 * false on bad input or any exception.
	 */
	public static boolean parser2(Context context,String strJson,BrandInfo brandinfo)
	{
		boolean result = false;
		if(null == strJson || "".equals(strJson) || brandinfo == null)
			return result;
		
		try 
		{
			String brandId = null;
			String brandName = null;
			JSONObject infos = JSONObject.parseObject(strJson);
			
			JSONObject Item = null;
			PearlBaseInfo info = null;
			JSONArray Array = null;
			
			ListPageAble<PearlBaseInfo> Pearls = new ListPageAble<PearlBaseInfo>();
			brandinfo.setPearls(Pearls);
			
	 		//相关品牌id
	 		brandId = brandinfo.getId();
	 		//相关品牌分类id
	 		if(infos.has("stid"))
	 		{
	 			brandId = infos.optString("stid");
	 		}
	 		
			//品牌名称
			brandName = brandinfo.getName();
			//相关品牌分类名称
			if(infos.has("stname"))
			{
				brandName = infos.optString("stname");			
			}
	 		
			//相关品牌总页数
     		if(infos.has("pages"))
     		{
     			Pearls.setRemoteTotalPageNum(infos.optInt("pages"));
     		}
        	//相关品牌当前页数
     		if(infos.has("page"))
     		{
     			Pearls.setCurRemotePage(infos.optInt("page"));
     		}    		
     		
     		// Written back even when "stname" is absent, in which case brandinfo keeps its own
     		// name.
     		brandinfo.setName(brandName);   	
     		
     		if(infos.has("items"))
     		{
     			Array = infos.optJSONArray("items");
     		}
     		
     		if(Array != null)
     		{
				int Size = Array.length();
				
				for(int i=0;i<Size;i++)
				{
					Item = Array.optJSONObject(i);
					// The return value is appended without a null or validity check.
					info = PearlBaseInfo.parserPearlForMall(context,Item,brandId,brandName); 	 				
	 				Pearls.addTail(info);
	 				Item = null; 
	 				info = null;
				}
     		}			

			result = true;	 
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	
	
    /**
     * Parses a shopping-guide brand page. It reads the error code, message, paging, name and
     * followed flag, an optional category tree, the product "lists", and an optional "items"
     * object holding promotion images and a lowest price. Returns true once the outer parse
     * completes, even if the promotion section fails.
     */
    public static boolean parserForShoppingGuide(Context context,String strJson,BrandInfo brandinfo)
    {
    	boolean result = false;
    	if(strJson == null || "".equals(strJson) || brandinfo == null)
			return result; 
    	
    	try 
        {
    		JSONObject infos = JSONObject.parseObject(strJson);
    		//错误类型
    		brandinfo.setErrorType(infos.optString("errno"));
    		//提示信息
     		brandinfo.setMessage(infos.optString("msg"));
    		
    		ListPageAble<PearlBaseInfo> Pearls = new ListPageAble<PearlBaseInfo>();
    		brandinfo.setPearls(Pearls);
    		
    		//相关品牌总页数
    		if(infos.has("pages"))
    		{
     			Pearls.setRemoteTotalPageNum(infos.optInt("pages"));
     		}
        	//相关品牌当前页数
    		if(infos.has("page"))
    		{
     			Pearls.setCurRemotePage(infos.optInt("page"));
     		}
    		//是否加载到最后一页
    		if(Pearls.getCurRemotePage() >= Pearls.getRemoteTotalPageNum())
    		{
    			// Reached when the current page is at or beyond the total. For example, page 3 of
    			// 3 or page 4 of 3 marks the list complete, while page 2 of 3 leaves the flag
    			// untouched.
    			Pearls.setNoMoreDatas(true);
    		}
    		//品牌名称
    		if(infos.has("bname"))
    		{
    			// Applied before "lists" is read, so each product below picks up this name through
    			// brandinfo.getName().
    			brandinfo.setName(infos.optString("bname"));
    		}
    		//是否已收藏品牌
    		if(infos.has("isfav"))
    		{
    			brandinfo.setIsFollowed("1".equals(infos.optString("isfav")));
    		}
    		//分类信息
    		if(infos.has("cateinfo"))
    		{
    			CategoryNode root = new CategoryNode("root");
    			
    			// The synthetic "all categories" node with id "0" is added only when category
    			// parsing succeeds. It goes in at index 0 so it comes before every parsed
    			// category. On failure the root is not stored on brandinfo.
    			if(CategoryNodeParser.parserShoppingGuideCategory(context, infos.optJSONArray("cateinfo"), root))
    			{
    				//设置分类根节点
    				brandinfo.setCategoryRoot(root);
    				
    				//添加默认“全部分类”
    				CategoryNode customAll = new CategoryNode(root);
    				customAll.setId("0");
    				customAll.setName("全部分类");
    				root.addChild(0, customAll);
    			}
    		}
     		
    		if(infos.has("lists"))
    		{
     
    			JSONArray Array = infos.optJSONArray("lists");
    			
    			if(Array != null)
    			{
    				int Size = Array.length();			
    				
    				JSONObject Item = null;
    		 		PearlBaseInfo  info = null;
    		 		 		
    		 		for(int i=0;i<Size;i++)
    		 		{
    		 			Item = Array.getJSONObject(i);
    		 			info = new PearlBaseInfo(); 
    		 			// Every product takes the brand id and name from brandinfo, not from the
    		 			// item.
    		 			info.setBrandId(brandinfo.getId());
    		 			info.setBrandName(brandinfo.getName());
    		 			info.setBuyable(true);
    		 			info.setBrandType(WccBrandItem.BrandType.PEARL);
    		 			//产品名称
    		 			info.setPearlName(Item.optString("name"));
    		 			//产品Id
    		 			String pearlId = Item.optString("pmid");
    		 			// The same "pmid" value fills both id slots.
    		 			info.setPearlId1(pearlId);
    		 			info.setPearlId3(pearlId);
    		 			//产品图片
    		 			info.setImageUrl(Item.optString("imgurl"), 8, true);
    		 			//产品参考价
    		 			if(Item.optJSONObject("oprice") != null)
    		 			{
    		 				PriceInfo higherPrice = new PriceInfo();
    		 				JSONObject price = Item.optJSONObject("oprice");
    		 				higherPrice.setPrice(price.optString("price"));
    		 				higherPrice.setPrefix(price.optString("name"));
    		 				higherPrice.setCurrencySymbolById(price.optString("currency"));
    		 				// Both price blocks write the currency onto info. When "oprice" and
    		 				// "dprice" are both present, the "dprice" currency, set later, is the
    		 				// one that stays.
    		 				info.setCurrencySymbolById(price.optString("currency"));
    		 				info.setHigherPriceInfo(higherPrice);
    		 			}
    		 			
    		 			//产品低价
    		 			if(Item.optJSONObject("dprice") != null)
    		 			{
    		 				PriceInfo lowerPrice = new PriceInfo();
    		 				JSONObject price = Item.optJSONObject("dprice");
    		 				lowerPrice.setPrice(price.optString("price"));
    		 				lowerPrice.setPrefix(price.optString("name"));
    		 				lowerPrice.setCurrencySymbolById(price.optString("currency"));
    		 				info.setCurrencySymbolById(price.optString("currency"));
    		 				info.setLowerPriceInfo(lowerPrice);
    		 			}
    		 			//产品类型
    		 			info.setBuyType(Item.optString("mark"));
    		 			Pearls.addTail(info);
    		 		}
    			}
    		}
    		
    		if(infos.has("items"))
    		{
    			
    			// This inner try keeps a failure in the promotion section from reaching the outer
    			// catch, so the products already added and the true result survive it.
    			try 
    			{
        			//获取活动数组
    				JSONObject item = infos.getJSONObject("items");

        				MediaSheetInfo sheet = new MediaSheetInfo();
        				// The sheet is built and registered even when "activeimg" is missing, in
        				// which case it carries an empty media list.
        				sheet.setType(AdvertisementManager.AdvType.GuideBrandPromos);
        				List<MediaInfo> Advertisements = new ArrayList<MediaInfo>();
        				sheet.setMedias(Advertisements);
        				JSONArray array = item.optJSONArray("activeimg");
        				
        				if(array != null)
        				{
        					MediaInfo adv = null;
        					
        					int size = array.size();
        					
        					for(int i =0;i< size;i++)
        					{
        						adv = new MediaInfo();

        						adv.setImageUrl(array.optString(i), 54, true);

        						// Every image in the array gets the same title, taken from the
        						// enclosing "items" object rather than from the image entry.
        						adv.setTitle(item.optString("title"));
        						Advertisements.add(adv);
        					}
        				}

        				// Registration happens before the image and price are read, so an
        				// exception in those later steps leaves the advertisements registered but
        				// brandinfo's image or price unset.
        				AdvertisementManager.getInstance(context).addAdvertises(sheet);
        				
        				//设置广告图片
        				brandinfo.setImageUrl(item.optString("imgurl"),true);
        				
        				if(item.has("lowestprice"))
        		 		{
        		 			JSONObject priceObj = item.getJSONObject("lowestprice");
        		 			PriceInfo price = new PriceInfo();
        		 			price.setCurrencySymbolById(priceObj.optString("currency"));
        		 			price.setPrice(DataConverter.RemoveZeroAndDot(priceObj.optString("price")));
        		 			price.setSuffix(priceObj.optString("suffix"));
        		 			//价格信息
        		 			brandinfo.setPriceInfo(price);
        		 		}

    			}
    			catch (Exception e) 
    			{
    				e.printStackTrace();
    			}
    			
    			    			
    		}
    		
    		
    		result = true;
        }
    	catch (Exception e) 
    	{
    		e.printStackTrace();
		}
    	
    	return result;
    }
    
	/**
	 * Copies one product object onto pearl and returns false only for null arguments or an
	 * exception. The from argument picks the image variant for "showpic": 0 passes 8, 1 passes 7,
	 * and any other value sets no main image. Later keys overwrite earlier ones, so the order of
	 * the blocks decides which id wins.
	 */
	public static boolean parserPearl(JSONObject PearlItem,PearlBaseInfo pearl,int from)
	{

		boolean result = true; 
		if(null == PearlItem || null == pearl)
			return result=false;
				
		try 
		{
			// The boolean returned by parserNote is not checked.
			parserNote(PearlItem,pearl);
			//相关品牌id
			if(PearlItem.has("brid"))
			{
				pearl.setBrandId(PearlItem.getString("brid"));
			}			
			//相关品牌产品id
			if(PearlItem.has("pkid"))
			{
				pearl.setPearlId2(PearlItem.optString("pkid"));
				// "pkid" fills id2 and id3. A later "itid" replaces id3, and a later "pmid"
				// replaces id2.
				pearl.setPearlId3(PearlItem.optString("pkid"));
			}
			//品牌产品服务id
			if(PearlItem.has("itid"))
			{
				pearl.setPearlId3(PearlItem.optString("itid"));
			}			
			//显示类型
			if(PearlItem.has("show_type"))
			{
				pearl.setBuyType(PearlItem.optString("show_type"));
			}
			else if(PearlItem.has("type"))
			{
				pearl.setBuyType(PearlItem.optString("type"));
			}			
			//产品名称
			if(PearlItem.has("pname"))
			{
				pearl.setPearlName(PearlItem.getString("pname"));
			}
			else if(PearlItem.has("name"))
			{
				pearl.setPearlName(PearlItem.getString("name"));
			}
			//高价
			if(PearlItem.has("oprice"))
			{
				JSONObject obj = PearlItem.getJSONObject("oprice");
				pearl.setCurrencySymbolById(obj.getString("currency"));
				pearl.setHigherPrice(obj.getString("price"));
			}
			//低价
			if(PearlItem.has("dprice"))
			{
				JSONObject obj = PearlItem.getJSONObject("dprice");
				pearl.setCurrencySymbolById(obj.getString("currency"));
				pearl.setLowerPrice(obj.getString("price"));
			}
			
			//避免低价与高价的问题
			double lowerP = DataConverter.parseDouble(pearl.getLowerPrice());
			double hightP = DataConverter.parseDouble(pearl.getHigherPrice());
			if(lowerP >= hightP)
				pearl.setHigherPrice(null);
			
			//相关品牌产品主图
			if(PearlItem.has("showpic"))
			{
				// With both "show_type" and "type" absent, the buy type is left as it was, and the
				// same holds for the name keys below.
				if(from == 0)	
					pearl.setImageUrl(PearlItem.getString("showpic"),8,true);
				else if(from == 1)
					pearl.setImageUrl(PearlItem.getString("showpic"),7,true);
			}
			

			//相关品牌产品图片
			if(PearlItem.has("imgs"))
			{
				// A bad "imgs" array is caught here, so the pearl is still returned true, just
				// without gallery pictures.
				try {
					JSONArray array = PearlItem.getJSONArray("imgs");
					
					int len = array.length();
					List<ImageAble> pics = new ArrayList<ImageAble>();
					ImageAble img = null;
					for(int i =0;i <len ;i++)
					{
						img = new ImageAble();
						img.setDirPath(FileManager.getExBrandImagesPath(), FileManager.getInnerImagesPath());						
						img.setImageUrl(array.getString(i), 9, true);
						pics.add(img);		
					}
					pearl.setPearlPics(pics);	
				} catch (Exception e) {
					e.printStackTrace();
				}

			}			
			//品牌名称
			if(PearlItem.has("bname"))
			{
				pearl.setBrandName(PearlItem.getString("bname"));
			}
			else if(PearlItem.has("brand"))
			{
				pearl.setBrandName(PearlItem.getString("brand"));
			}			
			//品牌促销优惠id
			pearl.setCouponId(PearlItem.optString("pcpid"));		
			//产品id2
			if(PearlItem.has("pmid"))
			{
				// Overrides the id2 value that "pkid" may have set earlier.
				pearl.setPearlId2(PearlItem.getString("pmid"));
			}
			//产品id1
			if(PearlItem.has("prid"))
			{
				pearl.setPearlId1(PearlItem.getString("prid"));
			}				
		}
		catch (Exception e) 
		{
			// Fields assigned before the failing key remain on pearl, so the caller must discard
			// the object on false, as parser does.
			result = false;
		}	 		
		
		
		return result;
	}	

	/**
	 * Builds pearl's note list from "remark": one MediaInfo per element when it is an array,
	 * otherwise a single MediaInfo from its string value. Returns false only for null arguments.
	 */
	private static boolean parserNote(JSONObject Item,PearlBaseInfo pearl)
	{
		boolean result= false;
		if(null == Item || null == pearl)
			return result;
		
		List<MediaInfo> list = new ArrayList<MediaInfo>();
		
		
		// When "remark" is not an array, including when the key is absent, exactly one note is
		// still created from its string form.
		JSONArray array = Item.optJSONArray("remark");
		if(array == null)
		{
			MediaInfo media = new MediaInfo();
			media.setDescription(Item.optString("remark"));
			list.add(media);
		}
		else
		{
			int size = array.length();
			for(int i = 0 ; i < size ;i++)
			{
				MediaInfo media = new MediaInfo();
				media.setDescription(array.optString(i));
				list.add(media);			
			}
		}
		pearl.setNotes(list);
		return true;
	}

	/**
	 * Parses a JSON array string and delegates to the JSONArray overload below. Any parse error is
	 * swallowed and yields false.
	 */
	public static boolean parserCategorys(Context app,String strJsonArray,List<CategoryNode> cates)
	{
		boolean result = false;
		if(strJsonArray == null || "".equals(strJsonArray) || cates == null)
			return result;
		try
		{
			JSONArray infos = JSONArray.parseArray(strJsonArray);

			result = parserCategorys(app,infos, cates);
		}
		catch(Exception e)
		{
			
		}
		return result;
	}
	
	/**
	 * Appends one CategoryNode per array element, using the element's string as the name. Returns
	 * false for null arguments, an empty array, or an exception.
	 */
	public static boolean parserCategorys(Context app,JSONArray infos,List<CategoryNode> cates)
	{
		boolean result = false;
		if(infos == null || cates == null)
			return result;
		try
		{
			int size = infos.length();
			// Empty input returns false and leaves cates untouched.
			if(size == 0)
				return result;
			
			CategoryNode cate = null;
			for(int i = 0;i<size;++i)
			{
				// Nodes are appended to the caller's list without clearing it first. If an element
				// fails partway through, the nodes added before it stay in the list.
				cate = new CategoryNode("");
				cate.setName(infos.getString(i));
				cates.add(cate);
			}
			result = true;
		}
		catch(Exception e)
		{

		}
		return result;
	}
}
