/*
 * Turns server JSON into lists of MediaInfo entries attached to a MediaSheetInfo. Most entry
 * points check their arguments and install a fresh ArrayList on the sheet with setMedias before
 * parsing, so the sheet's old entries are dropped even if parsing then fails; parserForHomeHelps
 * instead reuses and clears the list already on the sheet. Image adverts go through the shared
 * parserArray(JSONArray, List, int), which hands each element to MediaInfo.parserAdvMeida with a
 * scale type chosen by the caller. Other methods map feed-specific keys such as type or urltype
 * onto a media type plus either a website or an action id and sub-action id. Exceptions are
 * caught, printed and reported as a false return, and parserObject may also pass a one-image scan
 * advert to the AdvertisementManager singleton.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.FileManager;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementInfoParser
{
    static final String TAG = "AdvertisementInfoParser";
    
    /**
     * Parses image adverts with the default scale type 50, replacing the sheet's media list before
     * parsing; the Context is not used. Returns false without touching the sheet when the array or
     * the sheet is null.
     */
    public static boolean  parserArray(Context app, JSONArray Array, MediaSheetInfo Advertsinfo)
    {
    	if(Array == null || Advertsinfo == null) 	return false;
    	
    	List<MediaInfo> Advertisements = new ArrayList<MediaInfo>();
    	Advertsinfo.setMedias(Advertisements);
    	
    	return parserArray(Array, Advertisements, 50);
    }
    
    /**
     * Same as the overload above, except that the caller's scale type is passed unchanged to
     * MediaInfo.parserAdvMeida for every element.
     */
    public static boolean  parserArray(Context app, JSONArray Array, MediaSheetInfo Advertsinfo, int scaleType)
    {
    	if(Array == null || Advertsinfo == null) 	return false;
    	
    	List<MediaInfo> Advertisements = new ArrayList<MediaInfo>();
    	Advertsinfo.setMedias(Advertisements);
    	
    	return parserArray(Array, Advertisements, scaleType);
    }
    
    /**
     * Each element is read as a plain string and becomes a MediaInfo carrying only a title, so an
     * array of three strings gives three entries; an empty array gives an empty list and still
     * returns true.
     */
    public static boolean parserTextArray(Context app, JSONArray Array, MediaSheetInfo Advertsinfo)
    {
    	if(Array == null || Advertsinfo == null) 	return false;
    	
    	List<MediaInfo> Advertisements = new ArrayList<MediaInfo>();
    	Advertsinfo.setMedias(Advertisements);
    	
    	int Size = Array.size();
    	for(int i = 0; i < Size; i++)
    	{
    		MediaInfo adv = new MediaInfo();
    		adv.setTitle(Array.optString(i));
    		Advertisements.add(adv);
    	}
    	return true;
    }
    
    /**
     * Handles two independent parts: a scan advert from "scanadv", and the "advs" array, which is
     * parsed into the given sheet with scale type 57. The return value reflects only the "advs"
     * part, so a reply without "advs" returns false even when a scan advert was registered.
     */
    public static boolean  parserObject(Context app, String strJson, MediaSheetInfo Advertsinfo)
    {
    	boolean isSuc = false;
    	
    	if(strJson == null || "".equals(strJson) || Advertsinfo == null) 	return isSuc;
    	try
    	{
    		JSONObject infos = JSONObject.parseObject(strJson);
    		
    		if(infos.has("errno"))
    		{
    			String errorType = infos.optString("errno");
    			// The scan advert is taken only when errno is "0" or "2" and the "scanadv" value
    			// passes Validator.isEffective.
    			if(("0".equals(errorType) || "2".equals(errorType)) && infos.has("scanadv") && Validator.isEffective(infos.optString("scanadv")))
    			{
    				// The single image URL is wrapped as {"img": url} in a one-element array so it
    				// can go through the same parserArray path as the other adverts.
    				JSONArray advArray = new JSONArray();
    				JSONObject obj = new JSONObject();
    				obj.put("img", infos.optString("scanadv"));
    				advArray.put(obj);
    				MediaSheetInfo Advs = new MediaSheetInfo();
    				Advs.setType(AdvertisementManager.AdvType.ProgressAdv);
    				// Tagged as ProgressAdv and parsed with scale type 55. It is handed to the
    				// manager only when parserArray returns true, which it does even if
    				// parserAdvMeida rejected the element.
    				if(parserArray(app, advArray, Advs, 55))
    				{
    					AdvertisementManager AdvMgr = AdvertisementManager.getInstance(app);
    					AdvMgr.addAdvertises(Advs);
    				}
    			}
    		}

    		if(infos.has("advs"))
    		{
	    		JSONArray Array = infos.getJSONArray("advs");
	    		
	    		List<MediaInfo> Advertisements = new ArrayList<MediaInfo>();
	    		Advertsinfo.setMedias(Advertisements);
	    		
	    		isSuc = parserArray(Array, Advertisements, 57);
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return isSuc;
    }

	/**
	 * Appends to the caller's list instead of replacing it. Elements that MediaInfo.parserAdvMeida
	 * rejects are skipped without notice. Returns false for null inputs or an empty array, and
	 * true once the loop ends even if every element was skipped; for example, three elements with
	 * one rejected give two entries and true.
	 */
	public static boolean parserArray(JSONArray Array, List<MediaInfo> Advertisements, int scaleType)
	{
		boolean isSuc = false;
	    	
	    if(Array == null || "".equals(Array) || Advertisements == null) 	return isSuc;
	    	
	    try
	    {
	    	int Size = Array.length();
	    	if(Size == 0) return isSuc;
	    	
	    	for(int i = 0; i < Size; i++)
	    	{
	    		MediaInfo adv = new MediaInfo();
	    		JSONObject Item = Array.optJSONObject(i);
	    		if(MediaInfo.parserAdvMeida(Item, adv, scaleType))
	    		{
	    			Advertisements.add(adv);
	    		}
	    	}
	    	isSuc = true;
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	    return isSuc;
	}
	
	/**
	 * Each item's "text" becomes the title. Type "1" becomes web type "1" with "url"; type "2"
	 * becomes type "6", action "210" with "zaid" as the sub-action id; any other type keeps only
	 * the title but is still added. An empty array returns false after the sheet already holds a
	 * new empty list. A non-object element throws, so the method returns false and keeps the
	 * entries added before it.
	 */
	public static boolean parserArrayForFranchiserSells(JSONArray Array, MediaSheetInfo Advertsinfo)
	{
		boolean isSuc = false;
	    	
	    if(Array == null || Advertsinfo == null) 	return isSuc;
	    	
	    List<MediaInfo> Advertisements = new ArrayList<MediaInfo>();
	    Advertsinfo.setMedias(Advertisements);
	    	
	    try
	    {
	    	int Size = Array.length();
	    	if(Size == 0) return isSuc;
	    	
	    	for(int i = 0; i < Size; i++)
	    	{
	    		MediaInfo adv = new MediaInfo();
	    		JSONObject Item = Array.getJSONObject(i);
	    		adv.setTitle(Item.optString("text"));
	    		if("1".equals(Item.optString("type")))
	    		{
	    			adv.setWebSite(Item.optString("url"));
	    			adv.setType("1");
	    		}
	    		else if("2".equals(Item.optString("type")))
	    		{
	    			adv.setType("6");
	    			adv.setActionId("210");
	    			adv.setSubActionId(Item.optString("zaid"));
	    		}
	    		
	    		Advertisements.add(adv);
	    	}
	    	isSuc = true;
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	    return isSuc;
	}
	
	/**
	 * 过渡页广告
	 */
	public static boolean parserArrayForGuide(JSONArray Array, MediaSheetInfo Advertsinfo, int scaleType)
	{
		// Every item gets an id, title, image at the caller's scale type and a hold time whatever
		// its link kind, and is added even when it has no "desc".
		boolean isSuc = false;
	    	
	    if(Array == null || Advertsinfo == null) 	return isSuc;
	    	
	    List<MediaInfo> Advertisements = new ArrayList<MediaInfo>();
	    Advertsinfo.setMedias(Advertisements);
	    
	    try
	    {
	    	int Size = Array.length();
	    	if(Size == 0) return isSuc;
	    	
	    	for(int i = 0; i < Size; i++)
	    	{
	    		MediaInfo adv = new MediaInfo();
	    		JSONObject Item = Array.getJSONObject(i);
	    		
	    		adv.setMediaId(Item.optString("bnid"));
	    		adv.setTitle(Item.optString("title"));
	    		adv.setImageUrl(Item.optString("img"), scaleType, true);
	    		adv.setHoldTime(Item.optString("time"));
	    		
	    		// "desc" is read only when present, and its meaning depends on "urltype": "1"
	    		// makes it a website with type "1", raised to "3" when "mode" is "1"; "3" makes it
	    		// the sub-action id under type "6", action "44". Any other urltype leaves the type
	    		// unset.
	    		if(Item.has("desc"))
	    		{
	    			if("1".equals(Item.optString("urltype")))
		    		{
		    			adv.setWebSite(Item.optString("desc"));
		    			adv.setType("1");
		    			if("1".equals(Item.optString("mode")))
		    				adv.setType("3");
		    		}
	    			else if("3".equals(Item.optString("urltype")))
	    			{
	    				adv.setType("6");
		    			adv.setActionId("44");
		    			adv.setSubActionId(Item.optString("desc"));
	    			}
	    		}
	    		
	    		Advertisements.add(adv);
	    	}
	    	isSuc = true;
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	    return isSuc;
	}
	
	/**
	 * Unlike the other parsers, this one reuses the sheet's existing media list and clears it, so
	 * code already holding that list sees the new entries. "mark" is saved to WccConfigure before
	 * "banners" is checked, so it is stored even when there are no banners; 1 gives true and any
	 * other value false. Returns false when "banners" is missing or empty, and in the empty case
	 * the list has already been cleared.
	 */
	public static boolean parserForHomeHelps(Context context, String strJson, MediaSheetInfo Advertsinfo)
	{
		boolean result = false;
    	
    	if(strJson == null || "".equals(strJson) || Advertsinfo == null) 	return result;
    	try
    	{
    		JSONObject infos = JSONObject.parseObject(strJson);
    		WccConfigure.setShowSlideTip(context, 1 == infos.optInt("mark"));
    		if(infos.has("banners"))
    		{
	    		JSONArray Array = infos.getJSONArray("banners");
	    		
	    		List<MediaInfo> Advertisements = Advertsinfo.getMeidas();
	    		if(Advertisements == null)
	    		{
	    			Advertisements = new ArrayList<MediaInfo>();
	    			Advertsinfo.setMedias(Advertisements);
	    		}
	    		else
	    		{
	    			Advertisements.clear();
	    		}
	    		    	
    	    	int Size = Array.length();
    	    	if(Size == 0) return result;
    	    	
    	    	for(int i = 0; i < Size; i++)
    	    	{
    	    		MediaInfo adv = new MediaInfo();
    	    		JSONObject Item = Array.getJSONObject(i);
    	    		adv.setWebSite(Item.optString("url"));
    	    		adv.setDirPath(FileManager.getExBrandImagesPath(), FileManager.getInnerImagesPath());
    	    		// Home banner images always use scale type 23, after the directory paths from
    	    		// FileManager have been set.
    	    		adv.setImageUrl(Item.optString("img"), 23, true);
    	    		adv.setMediaId(Item.optString("fsid"));
    	    			
    	    		Advertisements.add(adv);
    	    	}
    	    	result = true;
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return result;
	}
	
	/**
	 * Builds at most one entry from a single object. Type "2" becomes type "6", action "211" with
	 * "goto" as the sub-action id; type "1" becomes a web link to "goto". The entry is kept only
	 * if its title passes Validator.isEffective, but the method returns true either way, so an
	 * untitled item gives an empty list and true.
	 */
	public static boolean parserArrayForMall(JSONObject Item, MediaSheetInfo Advertsinfo)
	{
		boolean result = false;
    	
    	if(Item == null || Advertsinfo == null) 	return result;
    	    	
    	List<MediaInfo> Advertisements = new ArrayList<MediaInfo>();
    	Advertsinfo.setMedias(Advertisements);
    	
    	try
    	{
    		MediaInfo adv = new MediaInfo();
    		adv.setTitle(Item.optString("title"));
    		if("2".equals(Item.optString("type")))
    		{
    			adv.setType("6");
    			adv.setActionId("211");
    			adv.setSubActionId(Item.optString("goto"));
    		}
    		else if("1".equals(Item.optString("type")))
    		{
    			// 使用Url为要打开的url地址
    			adv.setType("1");
    			adv.setWebSite(Item.optString("goto"));
    		}
    		if(Validator.isEffective(adv.getTitle()))
    			Advertisements.add(adv);
    			
    		result = true;
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return result;
	}
	
	/**
	 * Reads "list", falling back to "items". If neither is an array, it returns false and leaves
	 * the sheet's medias untouched. Every item gets "url" and an image at scale type 51 whatever
	 * its type. Type "1" becomes action "213" with "bnid", type "2" becomes action "212" with
	 * "paid", and anything else opens the url already set. An empty array gives an empty list and
	 * true.
	 */
	public static boolean parserForMallCoupon(Context context, String strJson, MediaSheetInfo Advertsinfo)
	{
		boolean result = false;
    	
    	if(strJson == null || "".equals(strJson) || Advertsinfo == null) 	return result;
    	try
    	{
    		JSONObject infos = JSONObject.parseObject(strJson);
    		JSONArray Array = null;
    		Array = infos.optJSONArray("list");
    		if(Array == null)
    			Array = infos.optJSONArray("items");
    		if(Array != null)
	    	{
    			int Size = Array.size();

    			List<MediaInfo> Advertisements = new ArrayList<MediaInfo>();
    			Advertsinfo.setMedias(Advertisements);
    			
    			for(int i = 0; i < Size; i++)
    			{
    				MediaInfo adv = new MediaInfo();
	    			JSONObject Item = Array.getJSONObject(i);

	    			adv.setWebSite(Item.optString("url"));
	    			adv.setImageUrl(Item.optString("img"), 51, true);
	    			if("1".equals(Item.optString("type")))
	    			{
	    				// 返回我查查的普通商品
	    				adv.setType("6");
	    				adv.setActionId("213");
	    				adv.setSubActionId(Item.optString("bnid"));
	    				
	    			}
	    			else if("2".equals(Item.optString("type")))
	    			{
	    				// 返回我查查电商的商品
	    				adv.setType("6");
	    				adv.setActionId("212");
	    				adv.setSubActionId(Item.optString("paid"));
	    			}
	    			else
	    			{
	    				// 使用Url为要打开的url地址
	    				adv.setType("1");
	    			}
	    			
	    			Advertisements.add(adv);
    			}
    			
    			// 成功返回的情况
        		result = true;
	    	}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return result;
	}
	
	/**
	 * 城市最便宜广告
	 */
	public static boolean parserForCityCheapest(Context context, JSONArray Array, MediaSheetInfo Advertsinfo)
	{
		// The result starts as true, so an empty array gives an empty list and true, and only an
		// exception turns it false. banner_type "0" becomes type "6", action "22" with "brid" as
		// the sub-action id and "show_type" as the sub-description; any other value, including a
		// missing one, opens "banner_url".
		boolean result = true;
    	
    	if(Array == null || Advertsinfo == null) 	return false;
    	try
    	{
    		int Size = Array.size();

			List<MediaInfo> Advertisements = new ArrayList<MediaInfo>();
			Advertsinfo.setMedias(Advertisements);
    			
			for(int i = 0; i < Size; i++)
			{
				MediaInfo adv = new MediaInfo();
    			JSONObject Item = Array.getJSONObject(i);

    			adv.setWebSite(Item.optString("banner_url"));
    			adv.setImageUrl(Item.optString("banner_img"), 50, true);
    			if("0".equals(Item.optString("banner_type")))
    			{
    				adv.setType("6");
    				adv.setActionId("22");
    				adv.setSubActionId(Item.optString("brid"));
    				adv.setSubDescription(Item.optString("show_type"));
    			}
    			else
    			{
    				// 使用Url为要打开的url地址
    				adv.setType("1");
    			}
    			
    			Advertisements.add(adv);
			}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		// 失败返回的情况
    		result = false;
    	}

		return result;
	}
}
