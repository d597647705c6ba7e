/*
 * Turns server JSON replies into coupon models: paged sheets of coupons, single coupon records,
 * guide and mall coupon lists, and their detail pages. Each public entry point parses a string
 * into a JSON object, copies status fields (errno, msg, page counters) onto the target, then
 * builds CouponInfo or CouponItemInfo items and hands the lists to the sheet or coupon. Entry
 * points return false on null or empty input or when an exception escapes; whatever was set before
 * the failure stays on the target. Store lists are written to temporary files rather than kept on
 * the coupon, and guide lists can also fill the shared advertisement cache.
 */
package com.cydalia.datacenter;

import android.content.Context;
import android.location.Location;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CouponInfoParser {
    
    static final String TAG = "CouponInfoParser";
    
    static final String KeyCouponImageUrl = "img";
    static final String KeyCouponStartTime = "start";
    static final String KeyCouponEndTime = "end";
    
    /**
     * Fills a paged sheet; the coupon array is taken from "coupons", else "list", else "items",
     * and the sheet's coupon list is replaced only when one of these arrays is found.
     */
    public static boolean parser(Context app, String strJson, CouponSheet sheet){
	boolean result = true;
	if(strJson == null || "".equals(strJson) || sheet == null){
	    return false;
	}
	try{
	    JSONObject infos = JSONObject.parseObject(strJson);
	    if(infos.has("errno")){
		sheet.setErrorType(infos.optString("errno"));
		// Error code "100" also logs the user out through WccConfigure before parsing goes on.
		if("100".equals(sheet.getErrorType())){
		    WccConfigure.setUserLoginOut(app);
		}
	    }
	    if(infos.has("msg")){
		sheet.setMessage(infos.optString("msg"));
	    }
	    if(infos.has("pages")){
		sheet.setRemoteTotalPageNum(DataConverter.parseInt(infos.getString("pages")));
	    }
	    if(infos.has("page")){
		sheet.setCurRemotePage(DataConverter.parseInt(infos.getString("page")));
	    }
	    // The check runs even when "pages" or "page" is absent, using the values the sheet already
	    // holds; e.g. page 3 of pages 3 gives 3 >= 3, so no more data is flagged.
	    if(sheet.getCurRemotePage()>=sheet.getRemoteTotalPageNum()){
		sheet.setNoMoreDatas(true);
	    }
	    
	    JSONArray Arrays = null;
	    if(infos.has("coupons")){
		Arrays = infos.optJSONArray("coupons");
	    }else if(infos.has("list")){
		Arrays = infos.optJSONArray("list");
	    }else if(infos.has("items")){
		Arrays = infos.optJSONArray("items");
	    }
	    if(Arrays != null){
		List<CouponInfo> coupons = new ArrayList<CouponInfo>();
		// Each entry goes back to text and through the string overload with scale type 2 and
		// deferred loading; entries that fail to parse are left out, not stored empty.
		for(Iterator<Object> ir = Arrays.iterator(); ir.hasNext();){
		    Object Item = ir.next();
		    CouponInfo Coupon = new CouponInfo();
		    if(parser(app, Item.toString(), Coupon, 2, true)){
			coupons.add(Coupon);
		    }
		}
		sheet.setCoupons(coupons);
	    }
	}catch(Exception e){
	    e.printStackTrace();
	    result = false;
	}
	return result;
    }

    /**
     * The coupons of a JSON array, each as a CouponItemInfo with its stores ("stores") when the
     * entry names them; entries that are no object are skipped.
     */
    public static boolean parser(Context app, String strJson, List<CouponItemInfo> items, int scaleType, boolean loadLater){
	// An empty string is not rejected here; it fails in parsing and yields false. Coupons are
	// appended to the caller's list, so a failure partway keeps those already added.
	if(strJson == null || items == null) return false;
	try{
	    JSONArray array = JSONArray.parseArray(strJson);
	    for(int i = 0; i < array.size(); i++){
		JSONObject item = array.optJSONObject(i);
		if(item == null) continue;
		CouponItemInfo coupon = new CouponItemInfo();
		coupon.setID(item.optString("id"));
		coupon.setTitle(item.optString("title"));
		coupon.setName(item.optString("name"));
		coupon.setStartTime(item.optString("start"));
		coupon.setEndTime(item.optString("end"));
		coupon.setDescription(item.optString("desc"));
		coupon.setCode(item.optString("code"));
		coupon.setCodeUrl(item.optString("codeurl"));
		coupon.setImageUrl(item.optString("img"), scaleType, loadLater);
		List<StoreInfo> stores = new ArrayList<StoreInfo>();
		// Store entries are filled by StoreInfoParser into a fresh list, so every coupon gets its
		// own supplier list, possibly empty.
		StoreInfoParser.parser(item.optJSONArray("stores"), stores);
		coupon.setSuppliers(stores);
		items.add(coupon);
	    }
	    return true;
	}catch(Exception e){
	    return false;
	}
    }

    /**
     * Any parse failure is swallowed and reported only as false.
     */
    public static boolean parser(Context app, String strJson, CouponInfo Coupon, int ScaleType, boolean LoadLater){
	boolean result = false;
	if(strJson == null || "".equals(strJson) || Coupon == null){
	    return false;
	}
	try{
	    JSONObject infos = JSONObject.parseObject(strJson);
	    result = parser(app, infos, Coupon, ScaleType, LoadLater);
	}catch(Exception e){
	}
	return result;
    }
    
    /**
     * Copies one coupon record whose keys vary by endpoint, so many fields try several keys in a
     * fixed order of preference; the first key present wins.
     */
    public static boolean parser(Context app, JSONObject Item, CouponInfo Coupon, int scaleType, boolean loadLater){
	boolean result = true;
	if(Item == null || Coupon == null){
	    return false;
	}
	try{
	    if(Item.has("errno")){
		Coupon.setErrorType(Item.optString("errno"));
	    }
	    // ID preference is "id", then "zaid", then "cpid", then "viid"; with none of them the ID
	    // is left unchanged.
	    if(Item.has("id")){
		Coupon.setID(Item.getString("id"));
	    }else if(Item.has("zaid")){
		Coupon.setID(Item.getString("zaid"));
	    }else if(Item.has("cpid")){
		Coupon.setID(Item.getString("cpid"));
	    }else if(Item.has("viid")){
		Coupon.setID(Item.getString("viid"));
	    }
	    if(Item.has("delid")){
		Coupon.setDropId(Item.getString("delid"));
	    }
	    // "type" is read as a numeric coupon type when "id" exists and as an action string when
	    // "zaid" exists; with both keys present both are set.
	    if(Item.has("type") && Item.has("id")){
		Coupon.setCouponType(Item.optInt("type"));
	    }
	    if(Item.has("type") && Item.has("zaid")){
		Coupon.setAction(Item.optString("type"));
	    }
	    // "title" can supply both the name (when "name" is missing) and the title (when "brand" is
	    // missing).
	    if(Item.has("name")){
		Coupon.setName(Item.getString("name"));
	    }else if(Item.has("title")){
		Coupon.setName(Item.getString("title"));
	    }
	    if(Item.has(KeyCouponImageUrl)){
		Coupon.setImageUrl(Item.getString(KeyCouponImageUrl), scaleType, loadLater);
	    }
	    if(Item.has("time")){
		Coupon.setDuration(Item.getString("time"));
		// Unless "outdated" is "1", the end time is set to today; a later "endtime" or "end" key
		// overwrites it, since those are read afterwards.
		if(!"1".equals(Item.optString("outdated"))){
		    Coupon.setEndTime(VeDate.getCurDay());
		}
	    }
	    if(Item.has("starttime")){
		Coupon.setStartTime(Item.getString("starttime"));
	    }else if(Item.has(KeyCouponStartTime)){
		Coupon.setStartTime(Item.getString(KeyCouponStartTime));
	    }
	    if(Item.has("endtime")){
		Coupon.setEndTime(Item.getString("endtime"));
	    }else if(Item.has(KeyCouponEndTime)){
		Coupon.setEndTime(Item.getString(KeyCouponEndTime));
	    }
	    if(Item.has("code")){
		Coupon.setCode(Item.getString("code"));
	    }
	    if(Item.has("showurl")){
		Coupon.setCodeUrl(Item.getString("showurl"));
	    }
	    if(Item.has("sendtime")){
		Coupon.setKeptTime(Item.optString("sendtime"));
	    }
	    if(Item.has("brand")){
		Coupon.setTitle(Item.optString("brand"));
	    }else if(Item.has("title")){
		Coupon.setTitle(Item.optString("title"));
	    }
	    if(Item.has("content")){
		Coupon.setDescription(Item.getString("content"));
	    }else if(Item.has("intro")){
		Coupon.setDescription(Item.getString("intro"));
	    }else if(Item.has("desc")){
		Coupon.setDescription(Item.getString("desc"));
	    }
	    if(Item.has("num")){
		Coupon.setReserve(Item.optInt("num"));
	    }
	    Coupon.setFollowNums(Item.optString("fans"));
	    Coupon.setTips(Item.optString("info"));
	    if(Item.has("point")){
		Coupon.setPointsCost(Item.optString("point"));
	    }
	    if(Item.has("remark")){
		Coupon.setNote(Item.optString("remark"));
	    }
	    // With remark and URL both usable the note becomes an HTML link; with only the URL usable
	    // the note is the URL; with only the remark usable the note keeps the remark set just
	    // above.
	    if(Item.has("remarkurl")){
		if(Validator.isEffective(Item.optString("remark")) && Validator.isEffective(Item.optString("remarkurl"))){
		    Coupon.setNote("<a href = \""+Item.optString("remarkurl")+"\">"+Item.optString("remark")+"</a>");
		}else if(!Validator.isEffective(Item.optString("remark"))){
		    Coupon.setNote(Item.optString("remarkurl"));
		}
	    }
	    if(Item.has("store_info")){
		// The old store file is deleted first, so a file from a previous coupon does not outlive a
		// record whose store count is zero.
		FileManager.deleteFile(FileManager.getTmpDirPath() + "CouponStores.wcc");
		JSONObject obj = Item.getJSONObject("store_info");
		Coupon.setSupplierSize(obj.optString("count"));
		// The store block is written out only when the parsed count is above zero; the file wraps
		// it under "store_info" again.
		if(Coupon.getSupplierSize()>0){
		    JSONObject stores = new JSONObject();
		    stores.put("store_info", obj);
		    FileManager.wOverride(FileManager.getTmpDirPath() + "CouponStores.wcc", stores.toString());
		}
	    }
	    if(Item.has("imgs")){
		// Image errors are caught here so a bad "imgs" array does not stop the remaining fields
		// from being read.
		try{
		    JSONArray array = Item.getJSONArray("imgs");
		    int len = array.length();
        	    List<ImageAble> pics = new ArrayList<ImageAble>();
        	    for(int i=0; i<len; ++i){
        		ImageAble img = new ImageAble();
        		img.setDirPath(FileManager.getExBrandImagesPath(), FileManager.getInnerImagesPath());
        		img.setImageUrl(array.getString(i), scaleType, loadLater);
        		pics.add(img);
        	    }
        	    Coupon.setCouponPics(pics);
		}catch(Exception e){
		    e.printStackTrace();
		}
	    }
	    List<MediaInfo> medias = new ArrayList<MediaInfo>();
	    // The details list is attached before it is filled, so sections added later, or before an
	    // exception, are already visible on the coupon.
	    Coupon.setDetails(medias);
            parserMedias(app, Item, medias);
            // Entries from "contents" come after the detail, tip and disclaimer sections that
            // parserMedias adds.
            if(Item.has("contents")){
                JSONArray contentsArray = Item.getJSONArray("contents");
                int contentsSize = contentsArray.length();
                for(int ci = 0; ci < contentsSize; ci++){
                    JSONObject obj = contentsArray.getJSONObject(ci);
                    MediaInfo media = new MediaInfo();
                    media.setTitle(obj.optString("title"));
                    media.setDescription(obj.optString("content"));
                    medias.add(media);
                }
            }
	}catch(Exception e){
	    e.printStackTrace();
	    result = false;
	}
	return result;
    }

    /**
     * Fills a guide coupon sheet: status and paging as in the sheet parser, the sheet title from
     * "text", banner adverts for the sheet type, and coupons from "list".
     */
    public static boolean parserGuideCouponsList(Context app, String strJson, CouponSheet sheet){
        boolean bRet = true;
        if(strJson == null || "".equals(strJson) ||  sheet == null){
            return false;
        }
        try{
            JSONObject infos = JSONObject.parseObject(strJson);
            if(infos.has("errno")){
                sheet.setErrorType(infos.optString("errno"));
            }                	    
            if(infos.has("msg")){
                sheet.setMessage(infos.optString("msg"));
            }
            sheet.setTitle(infos.optString("text"));

            if(infos.has("pages")){
                sheet.setRemoteTotalPageNum(DataConverter.parseInt(infos.optString("pages")));
            }
            if(infos.has("page")){
                sheet.setCurRemotePage(DataConverter.parseInt(infos.optString("page")));
            }
            if(sheet.getCurRemotePage()>=sheet.getRemoteTotalPageNum()){
                sheet.setNoMoreDatas(true);
            }
            
            // advertisement type that belongs to this sheet type
            int sheetType = -1;
            // Only the two guide sheet types map to an advertisement type; any other sheet type
            // keeps -1 and still reaches the advertisement lookup.
            switch(sheet.getSheetType()){
            case CouponSheet.CouponSheetType.GuideCoupons:
        	sheetType = AdvertisementManager.AdvType.GuideCoupons;
        	break;
            case CouponSheet.CouponSheetType.GuideBulks:
        	sheetType = AdvertisementManager.AdvType.GuideBulks;
        	break;
            default:
        	break;
            }

            MediaSheetInfo guideAdv = AdvertisementManager.getInstance(app).getAdverts(sheetType);
            // Banners are parsed only when the manager has no adverts cached for this type, so a
            // later page does not add them again; a banner failure is logged and the list is still
            // parsed.
            if(guideAdv == null){
        	try{
            	    JSONArray advArray = infos.optJSONArray("banner");
            	    MediaSheetInfo Advs = new MediaSheetInfo();
            	    Advs.setType(sheetType);
            	    if(AdvertisementInfoParser.parserArrayForGuide(advArray, Advs, 51)){
            		AdvertisementManager.getInstance(app).addAdvertises(Advs);
            	    }
        	}catch(Exception e){
        	    e.printStackTrace();
        	}
            }
            
            if(infos.has("list")){
        	JSONArray couponArray = infos.optJSONArray("list");
        	List<CouponInfo> coupons = new ArrayList<CouponInfo>();
        	// The list is attached before the loop and each coupon is added before it is parsed,
        	// so entries that fail, including non-object entries, stay in the sheet half filled or
        	// empty.
        	sheet.setCoupons(coupons);
        	int len = couponArray.length();
        	for(int i=0; i<len; ++i){
        	    JSONObject Item = couponArray.optJSONObject(i);
        	    CouponInfo Coupon = new CouponInfo();
        	    coupons.add(Coupon);
        	    parserGuideCouponInfo(app, Item, Coupon);
        	}
            }
        }catch (Exception e){
            e.printStackTrace();
            bRet = false;
        }
        return bRet;
    }
    
    /**
     * Fills one guide coupon's detail page: the shared guide fields, then images, detail sections
     * and the store block.
     */
    public static boolean parserGuideCouponsDetail(Context app, String strJson, CouponInfo info){
        boolean bRet = true;
        if(strJson == null || "".equals(strJson) ||  info == null){
            return false;
        }
        try{
            JSONObject Obj = JSONObject.parseObject(strJson);
            if(Obj.has("errno")){
        	info.setErrorType(Obj.optString("errno"));
            }                	    
            if(Obj.has("msg")){
        	info.setMessage(Obj.optString("msg"));
            }
            parserGuideCouponInfo(app, Obj, info);
            
            if(Obj.has("imgs")){
        	try{
        	    JSONArray array = Obj.getJSONArray("imgs");
        	    int len = array.length();
        	    List<ImageAble> pics = new ArrayList<ImageAble>();
        	    for(int i=0; i<len; ++i){
        		ImageAble img = new ImageAble();
        		img.setDirPath(FileManager.getExBrandImagesPath(), FileManager.getInnerImagesPath());
        		// Detail images always use scale type 0 with deferred loading, whatever the list
        		// views use.
        		img.setImageUrl(array.getString(i), 0, true);
        		pics.add(img);
        	    }
        	    info.setCouponPics(pics);
        	}catch(Exception e){
        	    e.printStackTrace();
        	}
            }
            
            List<MediaInfo> medias = new ArrayList<MediaInfo>();
            info.setDetails(medias);
            // Each section is added only when its text passes Validator.isEffective, under a fixed
            // title, so the details list can be empty.
            if(Validator.isEffective(Obj.optString("tip"))){
                MediaInfo media = new MediaInfo();
                media.setTitle("使用须知");
                media.setDescription(Obj.optString("tip"));
                medias.add(media);
            }
            if(Validator.isEffective(Obj.optString("disclaimer"))){
                MediaInfo media = new MediaInfo();
                media.setTitle("温馨提示");
                media.setDescription(Obj.optString("disclaimer"));
                medias.add(media);
            }
            if(Obj.has("store_info")){
        	// Unlike the general coupon parser, the store block is written whenever "store_info"
        	// exists, with no count check; the count goes into the suppliers title.
        	FileManager.deleteFile(FileManager.getTmpDirPath()+"GuideCouponStores.wcc");
        	JSONObject obj = Obj.getJSONObject("store_info");
        	info.setSuppliersTitle(obj.optString("count"));
        	JSONObject stores = new JSONObject();
        	stores.put("store_info", obj);
        	FileManager.wOverride(FileManager.getTmpDirPath()+"GuideCouponStores.wcc", stores.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
            bRet = false;
        }
        return bRet;
    }
    
    /**
     * Copies the fields shared by guide list entries and guide detail pages.
     */
    public static boolean parserGuideCouponInfo(Context app, JSONObject Item, CouponInfo Coupon){
        boolean bRet = true;
        if(Item == null || Coupon == null){
            return false;
        }
        try{
            if(Item.has("gbid")){
        	Coupon.setID(Item.optString("gbid"));
            }
            if(Item.has("img")){
        	Coupon.setImageUrl(Item.getString("img"), 0, true);
            }
            Coupon.setName(Item.optString("name"));
            // With "from", that value becomes the description and "title" replaces the name read
            // just above; with "source" but no "from", "title" becomes the description instead.
            if(Item.has("from")){
        	Coupon.setDescription(Item.optString("from"));
        	Coupon.setName(Item.optString("title"));
            }else if(Item.has("source")){
        	Coupon.setSource(Item.optString("source"));
        	Coupon.setDescription(Item.optString("title"));
            }
            if(Item.has("type")){
        	// Guide types are shifted by GuideCouponOffset so they do not collide with the
        	// ordinary coupon type values.
        	Coupon.setCouponType(Item.optInt("type") + CouponInfo.CouponType.GuideCouponOffset);
            }
            if(Item.has("point")){
        	Coupon.setPointsCost(Item.optString("point"));
            }
            // A price is either an object holding "price" and "currency" or a plain value; when
            // both prices are objects the currency of "dprice" wins because it is set last.
            if(Item.optJSONObject("oprice") != null){
        	JSONObject price = Item.optJSONObject("oprice");
        	Coupon.setHigherPrice(price.optString("price"));
        	Coupon.setCurrencySymbolById(price.optString("currency"));
            }else{
        	Coupon.setHigherPrice(Item.optString("oprice"));
            }
            if(Item.optJSONObject("dprice") != null){
        	JSONObject price = Item.optJSONObject("dprice");
        	Coupon.setLowerPrice(price.optString("price"));
        	Coupon.setCurrencySymbolById(price.optString("currency"));
            }else{
        	Coupon.setLowerPrice(Item.optString("dprice"));
            }
            // The original price is cleared when it is not above the discounted price; e.g. 80
            // against 100 keeps both, 100 against 100 clears the original.
            if(DataConverter.parseDouble(Coupon.getLowerPrice()) >= DataConverter.parseDouble(Coupon.getHigherPrice())){
        	Coupon.setHigherPrice(null);
            }
            if(Item.has("discount")){
        	Coupon.setDiscount(Item.optString("discount"));
            }
            Location curLocation = HardWare.getInstance(app).getCurLocation();
            // The note is overwritten with the distance from the device's current location, using
            // "lat" and "lng".
            if(curLocation != null && Item.getDouble("lat") != null){
        	Coupon.setNote(DataConverter.getDistanceCN(curLocation.getLatitude(), curLocation.getLongitude(), Item.getDouble("lat"), Item.getDouble("lng")));
            }
        }catch(Exception e){
            e.printStackTrace();
            bRet = false;
        }
        return bRet;
    }

    /**
     * Adds detail, tip and disclaimer sections, in that order, for keys present with usable text;
     * returns true unless an exception occurs.
     */
    private static boolean parserMedias(Context app, JSONObject Obj, List<MediaInfo> medias){
        boolean result = false;
        if(Obj == null || medias == null){
            return result;
        }
        try{
            if(Obj.has("detail") && Validator.isEffective(Obj.optString("detail"))){
        	MediaInfo media = new MediaInfo();
        	media.setTitle("活动详情");
        	media.setDescription(Obj.optString("detail"));
        	medias.add(media);
            }
            if(Obj.has("tip") && Validator.isEffective(Obj.optString("tip"))){
        	MediaInfo media = new MediaInfo();
        	media.setTitle("友情提示");
        	media.setDescription(Obj.optString("tip"));
        	medias.add(media);
            }
            if(Obj.has("disclaimer") && Validator.isEffective(Obj.optString("disclaimer"))){
                MediaInfo media = new MediaInfo();
                media.setTitle("免责声明");
                media.setDescription(Obj.optString("disclaimer"));
                medias.add(media);
            }
            result = true;
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Fills a mall coupon sheet from "items", giving each coupon its ID, title, logo, remark and
     * start and end times.
     */
    public static boolean parserMallCoupons(Context app, String strJson, CouponSheet sheet){
	boolean result = true;
	if(strJson == null || "".equals(strJson) || sheet==null){
	    return false;
	}
	try{
	    JSONObject infos = JSONObject.parseObject(strJson);
	    if(infos.has("errno")){
		sheet.setErrorType(infos.optString("errno"));
	    }
	    if(infos.has("msg")){
		sheet.setMessage(infos.optString("msg"));
	    }
	    // Both counters default to 1, so a reply without them gives 1 >= 1 and is treated as the
	    // last page.
	    sheet.setRemoteTotalPageNum(infos.optInt("pages", 1));
	    sheet.setCurRemotePage(infos.optInt("page", 1));
	    if(sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum()){
		sheet.setNoMoreDatas(true);
	    }
	    if(infos.has("items")){
		JSONArray couponArray = infos.optJSONArray("items");
		List<CouponInfo> coupons = new ArrayList<CouponInfo>();
		sheet.setCoupons(coupons);
		int len = couponArray.length();
		for(int i=0; i < len; i++){
		    JSONObject Item = couponArray.optJSONObject(i);
		    CouponInfo coupon = new CouponInfo();
		    coupon.setID(Item.optString("paid"));
		    coupon.setName(Item.optString("title"));
		    coupon.setImageUrl(Item.optString("logo"), true);
		    coupon.setDescription(Item.optString("remark"));
		    coupon.setStartTime(Item.optString("starttime"));
		    coupon.setEndTime(Item.optString("endtime"));
		    // The duration is built from the start and end times joined by a fixed separator, so
		    // missing times still yield that separator.
		    coupon.setDuration(coupon.getStartTime() + "至" + coupon.getEndTime());
		    coupons.add(coupon);
		}
	    }
	}catch(Exception e){
	    e.printStackTrace();
	    result = false;
	}
	return result;
    }
    
    /**
     * Fills a mall coupon's detail page: images from the "img" array, "header" as the description,
     * then up to four sections and "description" as the source.
     */
    public static boolean parserMallCouponDetail(Context app, String strJson, CouponInfo info){
	boolean result = true;
	if(strJson == null || "".equals(strJson) || info == null){
	    return false;
	}
	try{
	    JSONObject Obj = JSONObject.parseObject(strJson);
	    if(Obj.has("errno")){
		info.setErrorType(Obj.optString("errno"));
	    }
	    if(Obj.has("img")){
		try{
		    // Here "img" must be an array of image URLs; any error is logged and the other fields
		    // are still read.
		    JSONArray array = Obj.getJSONArray("img");
		    int len = array.length();
		    List<ImageAble> pics = new ArrayList<ImageAble>();
		    for(int i=0; i<len; ++i){
			ImageAble img = new ImageAble();
			img.setDirPath(FileManager.getExBrandImagesPath(), FileManager.getInnerImagesPath());
			img.setImageUrl(array.getString(i), 0, true);
			pics.add(img);
		    }
		    info.setCouponPics(pics);
		}catch(Exception e){
		    e.printStackTrace();
		}
	    }
	    if(Obj.has("header")){
		info.setDescription(Obj.optString("header"));
	    }
	    List<MediaInfo> medias = new ArrayList<MediaInfo>();
	    info.setDetails(medias);
	    // Sections appear in the order time, intro, rule, stores, each only when its text passes
	    // Validator.isEffective.
	    if(Validator.isEffective(Obj.optString("time"))){
		MediaInfo media = new MediaInfo();
		media.setTitle("活动时间");
		media.setDescription(Obj.optString("time"));
		medias.add(media);
	    }
	    if(Validator.isEffective(Obj.optString("intro"))){
		MediaInfo media = new MediaInfo();
		media.setTitle("活动介绍");
		media.setDescription(Obj.optString("intro"));
		medias.add(media);
	    }
	    if(Validator.isEffective(Obj.optString("rule"))){
		MediaInfo media = new MediaInfo();
		media.setTitle("活动规则");
		media.setDescription(Obj.optString("rule"));
		medias.add(media);
	    }
	    if(Validator.isEffective(Obj.optString("stores"))){
		MediaInfo media = new MediaInfo();
		media.setTitle("适用范围");
		media.setDescription(Obj.optString("stores"));
		medias.add(media);
	    }
	    if(Obj.has("description") && Validator.isEffective(Obj.optString("description"))){
		info.setSource(Obj.optString("description"));
	    }
	}catch(Exception e){
	    e.printStackTrace();
	    result = false;
	}
	return result;
    }    
}
