/*
 * Builds a paged list of MallWareInfo items from a JSON response using the static parser. The
 * parser first records the sheet type, error code, message, title and paging. Next it handles
 * banners for the city-cheapest type, registering them as advertisements. It then turns each entry
 * of "items" into a MallWareInfo appended to the sheet, and finally builds an optional brand
 * category tree. Release frees each item's images before emptying the list.
 */
package com.cydalia.mart;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.AdvertisementInfoParser;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.CategoryNodeParser;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.MediaSheetInfo;

public class MallWareSheet extends ListPageAble<MallWareInfo>
{
	static final String TAG = MallWareSheet.class.getSimpleName();
	
	int sheetType;
	String Title;
	private CategoryNode CategoryRoot;
	
	/**
	 * Values for sheetType. parser treats only CityCheapest and Normal specially; Schedule and
	 * ShakeForPromos are parsed like any other type.
	 */
	public interface MallWareSheetType
	{
		static final int CityCheapest 	= 1; //1为城市最为真实的特价Mall商品
		static final int Normal 		= 2; //2为专门针对用户浏览或搜索Mall数据的列表
		static final int Schedule 		= 3; //3为排期Mall商品
		static final int ShakeForPromos = 4; //4为摇一摇划屏商品
	}
	
	
	public MallWareSheet()
	{
		super();
	}
	

	public int getSheetType()
	{
		return sheetType;
	}
	
	public void setSheetType(int msheetType)
	{
		this.sheetType = msheetType;
	}
	
	public String getTitle()
	{
		return Title;
	}

	public void setTitle(String Title)
	{
		this.Title = Title;
	}
	
	/**
	 * parser sets this only when the brand list parses successfully.
	 */
	void setCategoryRoot(CategoryNode CategoryRoot)
	{
		this.CategoryRoot = CategoryRoot;
	}
	
	public CategoryNode getCategoryRootNode()
	{
		return CategoryRoot;
	}

	/**
	 * Items are released before clear() so their images are freed while the items can still be
	 * reached. Title, type and category root are left untouched.
	 */
	public void Release() 
	{
		int len = getSize();
	    for (int i = 0; i < len; i++) 
	    {
	    	MallWareInfo obj = (MallWareInfo) getItem(i);
	    	if (obj != null)
	    		obj.Release();
	    }
	    clear();
	}
	
	/**
	 * Returns false without changing the sheet for a null or empty response or a null sheet. It
	 * also returns false if any exception occurs, but items added before the failure stay in the
	 * sheet. Otherwise it returns true.
	 */
	static public boolean parser(Context context, String responseString, int mSheetType, MallWareSheet WareSheet, String csid) 
	{
        if (responseString == null || "".equals(responseString) || WareSheet == null)
            return false;
        
        boolean res = false;
		// The type is recorded before parsing, so it is kept even when the JSON turns out to be
		// bad.
		WareSheet.setSheetType(mSheetType);
        try 
        {
            JSONObject rootjs = JSONObject.parseObject(responseString);
            WareSheet.setErrorType(rootjs.optString("errno"));
            WareSheet.setMessage(rootjs.optString("msg"));
            WareSheet.setTitle(rootjs.optString("title"));
            
            // Paging fields change only when the response carries them; otherwise the sheet keeps
            // its earlier values.
            if (rootjs.has("pages"))
            	WareSheet.setRemoteTotalPageNum(rootjs.optInt("pages"));
            
            if (rootjs.has("page"))
            	WareSheet.setCurRemotePage(rootjs.optInt("page"));
            
            // The root mall name serves two roles: it is the fallback mall name for items without
            // their own "bname", and it replaces the title set above for Normal sheets.
            String csmallname = rootjs.optString("bname");
            if (MallWareSheetType.Normal == mSheetType)
            	WareSheet.setTitle(csmallname);
            
            if (MallWareSheetType.CityCheapest == mSheetType
            		 && rootjs.has("banners")) // 专门针对城市最为真实的特价Mall商品
            {
            	MediaSheetInfo advs = new MediaSheetInfo();
    			advs.setType(AdvertisementManager.AdvType.MartPromotion);
            	// The banners go into the shared AdvertisementManager only if they parse
            	// successfully.
            	res = AdvertisementInfoParser.parserForCityCheapest(context, rootjs.optJSONArray("banners"), advs);
            	if (res)
            		AdvertisementManager.getInstance(context).addAdvertises(advs);
            }
            
            JSONArray subjs = null;
            if (rootjs.has("items"))
            	subjs = rootjs.getJSONArray("items");
        
            if (subjs != null)
            {
                int Size = subjs.length();            
                for (int i = 0; i < Size; i++)
                {
                    JSONObject js = subjs.getJSONObject(i);
                    MallWareInfo item = new MallWareInfo();
                    item.setName(js.optString("name"));
                    item.setShowType(js.optString("show_type"));
                    // City-cheapest items with show_type "1" show the wide banner image, using the
                    // extra argument 50. Every other item uses "img".
                    if (MallWareSheetType.CityCheapest == mSheetType && "1".equals(item.getShowType()))
                    	item.setImageUrl(js.optString("banner_img"), 50, true);
                    else
                    	item.setImageUrl(js.optString("img"), true);
                    
                    item.setId(js.optString("pkid"));
                    
                    // Items without their own mall id inherit the csid passed by the caller.
                    if (js.has("brid"))
                    	item.setMallId(js.optString("brid"));
                    else
                    	item.setMallId(csid);
                    
                    if (js.has("bname"))
                    	item.setMallName(js.optString("bname"));
                    else
                    	item.setMallName(csmallname);
                    
                    item.setMarkName(js.optString("mark_name"));
                    
                    if (js.has("logo"))
                    {
                    	ImageAble logo = new ImageAble();
                    	logo.setImageUrl(js.optString("logo"), true);
                    	item.setMallLogo(logo);
                    }
                    
                    // A default of -1 means only a strictly positive price is stored. A missing or
                    // zero price leaves the PriceInfo null, which makes getDiscount return -1.
                    if (js.optDouble("mart_price", -1) > 0)
                    {
                    	item.setOldPrice(js.optDouble("mart_price"));
                    }
                    if (js.optDouble("now_price", -1) > 0)
                    {
                    	item.setNewPrice(js.optDouble("now_price"));
                    }
                    
                    // A mark image holder is attached to every item, even when "mark" is absent.
                    ImageAble mark = new ImageAble();
                    mark.setImageUrl(js.optString("mark"), true);
                    item.setMarkLogo(mark);
                    
                    item.setDistance(js.optString("distance"));
                    
                    // Items are appended in response order.
                    WareSheet.addTail(item);
                }
            }
            
            if (rootjs.has("brands"))
            {
            	CategoryNode Root = new CategoryNode("brands");
            	res = CategoryNodeParser.parserForMall(context, rootjs.optJSONArray("brands"), Root);
            	if (res)
                {
                	WareSheet.setCategoryRoot(Root);
                }
            }
            // Set to true whatever the banner or brand parsing returned, so their failures do not
            // make the call fail.
            res = true;
            
        } catch (Exception e) {
            e.printStackTrace();
            res = false;
        }
        return res;
    }
}
