/*
 * Turns JSON text from store-related server responses into StoreInfo objects. The list entry point
 * finds an array under one of several keys and passes each element to the per-object parser, which
 * accepts alternate key names for the id and the name, builds a PurchasAble product when a price
 * is present, and converts "items" entries into MediaInfo details. Separate variants handle mall
 * stores, nearby-price entries and the store detail page. The detail variant also filters
 * advertised apps against installed packages and registers the rest with AdvertisementManager.
 * Each parsing method catches its own exceptions and reports failure by returning false, leaving
 * any fields already set in place.
 */
package com.cydalia.datacenter;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.brand.WccBrandItem;
import com.cydalia.mart.PosterDetailInfo;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class StoreInfoParser {

	final static String TAG = "StoreInfoParser";

	final static String KeyStoreWebSite = "url";
	final static String KeyStoreAddr = "addr";
	final static String KeyStoreLat = "lat";
	final static String KeyStoreLng = "lng";
	final static String KeyStorePhone = "phone";
	final static String KeyStorePrice = "st_price";
	final static String KeyLandMarkID = "buid";
	final static String KeyStoreTraffic = "traffic";
	final static String KeyStoreImageUrl = "img";
	final static String KeyStoreLabel = "st_mark";
	final static String KeyStarRate = "level";
	final static String KeyCategoryId = "vcid";
	final static String KeyStoreOpenTime = "open";

	/**
	 * Package names from the most recent getInstalled call, shared by every caller. It keeps its
	 * old contents when the package manager returns null.
	 */
	final static List<String> pName = new ArrayList<String>();

	/**
	 * A plain list lookup, so it only reflects installed packages as of the last getInstalled
	 * call.
	 */
	private static boolean isInstalled(String pkgName) {
		return pName.contains(pkgName);
	}

	/**
	 * Rebuilds pName from scratch, so packages removed since the previous call drop out. Flags 0
	 * asks for no extra package details.
	 */
	private static void getInstalled(Context app) {

		List<PackageInfo> pinfo = app.getPackageManager()
				.getInstalledPackages(0);

		if (pinfo != null) {
			pName.clear();
			int count = pinfo.size();
			for (int i = 0; i < count; i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}

	}

	/**
	 * Keys are tried in order: "nearby_prices", "store", "stores", then "items", and the first
	 * array found wins. It returns false on null or empty input, on a JSON error, or when none of
	 * the four keys holds an array.
	 */
	public static boolean parser(String strJson, List<StoreInfo> stores) {
		boolean bResult = false;

		if (strJson == null || "".equals(strJson) || stores == null) {
			return bResult;
		}

		try {
			JSONObject infos = JSONObject.parseObject(strJson);
			
			JSONArray array = infos.optJSONArray("nearby_prices");
			
			if(array==null)
				array = infos.optJSONArray("store");
			if(array==null)
				array = infos.optJSONArray("stores");
			if(array==null)
				array = infos.optJSONArray("items");
			
			bResult = parser(array, stores);

		} catch (Exception e) {

		}

		return bResult;
	}
	
	/**
	 * Appends to stores without clearing it, and adds only entries whose per-object parse returns
	 * true. It returns true once the loop ends, even if nothing was added.
	 */
	public static boolean parser(JSONArray array, List<StoreInfo> stores) {
		boolean bResult = false;
		if(array == null || stores == null) return bResult;

		try {
			int nSize = array.length();
			for (int i = 0; i < nSize; i++) {
				StoreInfo info = new StoreInfo();
				// A non-object element makes the per-object parser return false, so that element
				// is skipped rather than aborting the list.
				if(parser(array.optJSONObject(i), info)){
					stores.add(info);
				}
			}

			bResult = true;
		} catch (Exception e) {
			;
		}
		return bResult;
	}

	/**
	 * Parses the text and hands the object to parser(JSONObject, StoreInfo). A JSON error yields
	 * false and leaves storeInfo untouched.
	 */
	public static boolean parser(String strJson, StoreInfo storeInfo) {
		boolean bResult = false;
		if (strJson == null || "".equals(strJson) || storeInfo == null) {
			return bResult;
		}

		try {
			JSONObject infos = JSONObject.parseObject(strJson);
			bResult = parser(infos, storeInfo);
		} catch (Exception e) {

		}
		return bResult;
	}
	
	public static boolean parser(JSONObject infos, StoreInfo storeInfo) {
		boolean bResult = false;
		if (infos == null || storeInfo == null) {
			return bResult;
		}

		try {
			storeInfo.setImageUrl(infos.optString("img"), true);
			
			// Only the first key present is used. For example, an object holding both "st_id" and
			// "vsid" gets the "st_id" value. With none of the six keys, the id stays as it was.
			if (infos.has("stid")) {
				storeInfo.setId(infos.getString("stid"));
			} else if(infos.has("st_id")) {
				storeInfo.setId(infos.getString("st_id"));
			} else if(infos.has("zstid")) {
				storeInfo.setId(infos.getString("zstid"));
			} else if(infos.has("ssid")) {
				storeInfo.setId(infos.getString("ssid"));
			} else if(infos.has("gstid")) {
				storeInfo.setId(infos.getString("gstid"));
			} else if(infos.has("vsid")) {
				storeInfo.setId(infos.getString("vsid"));
			}
			
			if(infos.has("sname")){
				storeInfo.setName(infos.getString("sname"));
			}else if(infos.has("name")){
				storeInfo.setName(infos.getString("name"));
			}else if(infos.has("st_name")){
				storeInfo.setName(infos.getString("st_name"));
			}
			
			if (infos.has("address")) {
				storeInfo.setAddress(infos.optString("address"));
			}
			// Coordinates are set only as a pair, so an object holding just one of them leaves
			// both unchanged.
			if (infos.has("lat") && infos.has("lng")) {
				storeInfo.setLat(infos.getString("lat"));
				storeInfo.setLng(infos.getString("lng"));
			}

			if (infos.has("bname")) {
				storeInfo.setBrandName(infos.getString("bname"));
			}
			
			if(infos.has("brid")){
				storeInfo.setBrandId(infos.optString("brid"));
			}
			
			// This block must follow the id, brand and name assignments above, because the product
			// copies them. For example, bname "Acme" and sname "Main" give the product brand name
			// "Acme(Main)".
			if(infos.has("st_price")){
				PurchasAble product = new PurchasAble();
				storeInfo.setProduct(product);
				storeInfo.setIntegerPrice(infos.getString("st_price"));
				product.setCurrencySymbolById(infos.optString("currency"));
				product.setPearlId3(infos.optString("bprid"));
				product.setBrandId2(storeInfo.getId());
				product.setBrandId(storeInfo.getBrandId());
				product.setBrandName(storeInfo.getBrandName()+"("+storeInfo.getName()+")");
				String pr_type = infos.optString("pr_type");
				// Only a pr_type of "2" marks the product as buyable and as an in-mall brand.
				// Other values leave the PurchasAble defaults.
				if("2".equals(pr_type)){
					product.setBuyable(true);
					product.setBrandType(WccBrandItem.BrandType.PEARL_IN_MALL);
				}
			}
			

			// A fresh list replaces any earlier details even when "items" is absent, so details
			// from a previous parse are dropped.
			List<MediaInfo> details = new ArrayList<MediaInfo>();
			storeInfo.setDetails(details);
			
			if (infos.has("items")) {
				
				// An exception from any item ends the whole parse with false, but the fields set
				// above stay and items already added remain in details.
				JSONArray array = infos.getJSONArray("items");
				int nSize = array.length();
				for (int i = 0; i < nSize; i++) {
					JSONObject item = array.getJSONObject(i);
					MediaInfo data = new MediaInfo();
					data.setTitle(item.getString("title"));
					data.setDescription(item.getString("content"));
					String type = item.getString("type");
					// Server types map as 1→"4", 2→"5", 3→"1". Any other type leaves the MediaInfo
					// type unset.
					if ("1".equals(type)) {
						data.setType("4");
					}
					if ("2".equals(type)) {
						data.setType("5");
					}
					if ("3".equals(type)) {
						data.setType("1");
						String url = data.getDescription();
						if(!url.startsWith("http://") && !url.startsWith("https://")){
							url = "http://"+url;
							data.setDescription(url);
						}
					}
					// Entries are kept only when their final description passes
					// Validator.isEffective, so the filter applies after any URL rewrite.
					if(Validator.isEffective(data.getDescription())){
						details.add(data);
					}
				}
			}

			bResult = true;

		} catch (Exception e) {
			;
		}
		return bResult;
	}
	
	/**
	 * Unlike parser(JSONObject, StoreInfo), this reads only the fixed keys "stid", "sname",
	 * "bname" and "brid", without checking that they exist. It also records "coupon_id" and builds
	 * no product.
	 */
	public static boolean parserForMallStore(String strJson, StoreInfo storeInfo) {
		boolean bResult = false;
		if (strJson == null || "".equals(strJson) || storeInfo == null) {
			return bResult;
		}

		try {
			JSONObject infos = JSONObject.parseObject(strJson);
			storeInfo.setImageUrl(infos.optString("img"), true);
			storeInfo.setId(infos.optString("stid"));
			storeInfo.setName(infos.optString("sname"));
			if (infos.has("lat") && infos.has("lng")) {
				storeInfo.setLat(infos.getString("lat"));
				storeInfo.setLng(infos.getString("lng"));
			}
			storeInfo.setBrandName(infos.optString("bname"));
			storeInfo.setBrandId(infos.optString("brid"));

			storeInfo.setCouponId(infos.optString("coupon_id"));
			
			List<MediaInfo> details = new ArrayList<MediaInfo>();
			storeInfo.setDetails(details);
			
			if (infos.has("items")) {
				
				JSONArray array = infos.getJSONArray("items");
				int nSize = array.length();
				for (int i = 0; i < nSize; i++) {
					JSONObject item = array.getJSONObject(i);
					MediaInfo data = new MediaInfo();
					data.setTitle(item.getString("title"));
					data.setDescription(item.getString("content"));
					String type = item.getString("type");
					if ("1".equals(type)) {
						data.setType("4");
					}
					if ("2".equals(type)) {
						data.setType("5");
					}
					if ("3".equals(type)) {
						data.setType("1");
						String url = data.getDescription();
						if(!url.startsWith("http://") && !url.startsWith("https://")){
							url = "http://"+url;
							data.setDescription(url);
						}
					}
					if(Validator.isEffective(data.getDescription())){
						details.add(data);
					}
				}
			}
			
			bResult = true;

		} catch (Exception e) {
			;
		}
		return bResult;
	}

	/**
	 * Each call always attaches a new PurchasAble carrying "price" as its lower price and pRid as
	 * its second pearl id. The store image comes from "logo", not "img".
	 */
	public static boolean parserForNearbyStorePrice(JSONObject infos, StoreInfo storeInfo, String pRid) {
		boolean bResult = false;
		if (infos == null || storeInfo == null) {
			return bResult;
		}

		try {
			storeInfo.setImageUrl(infos.optString("logo"), true);
			storeInfo.setId(infos.optString("stid"));
			storeInfo.setName(infos.optString("sname"));
			if (infos.has("lat") && infos.has("lng")) {
				storeInfo.setLat(infos.getString("lat"));
				storeInfo.setLng(infos.getString("lng"));
			}
			storeInfo.setBrandName(infos.optString("bname"));
			storeInfo.setBrandId(infos.optString("brid"));
			
			// Only the value "1" sets a coupon id, and that id is the literal "1". Any other value
			// leaves the previous coupon id unchanged.
			if("1".equals(infos.optString("coupon"))){
				storeInfo.setCouponId("1");
			}
			
			PurchasAble product = new PurchasAble();
			storeInfo.setProduct(product);
			product.setCurrencySymbolById(infos.optString("currency"));
			product.setLowerPrice(infos.optString("price"));
			product.setPearlId2(pRid);
			product.setPearlId3(infos.optString("bprid"));
			product.setBrandId2(storeInfo.getId());
			product.setBrandId(storeInfo.getBrandId());
			// This writes setBrandName2, whereas parser(JSONObject, StoreInfo) writes
			// setBrandName. The string uses the same "brand(store)" format.
			product.setBrandName2(storeInfo.getBrandName()+"("+storeInfo.getName()+")");
			
			bResult = true;
		} catch (Exception e) {
			;
		}
		return bResult;
	}
	
	/**
	 * Every field is written only when its key is present, so values already in storeInfo survive
	 * a sparse response. Each list is replaced only when its array is non-empty. The context is
	 * needed to read installed packages and to reach AdvertisementManager and CommentInfoParser.
	 */
	public static boolean parserForStoreDetail(Context context, String strJson, StoreInfo storeInfo) {
		boolean bResult = false;
		if (strJson == null || "".equals(strJson) || storeInfo == null) {
			return bResult;
		}

		try {
			JSONObject infos = JSONObject.parseObject(strJson);
			
			// The error code is recorded, but parsing still goes on and can fill the remaining
			// fields.
			if(infos.has("errno")){
				storeInfo.setErrorType(infos.optString("errno"));
			}
			if(infos.has("bname")){
				storeInfo.setBrandName(infos.optString("bname"));
			}
			if(infos.has("store_name")){
				storeInfo.setName(infos.optString("store_name"));
			}
			if(infos.has("store_lat")){
				storeInfo.setLat(infos.optString("store_lat"));
			}
			if(infos.has("store_lng")){
				storeInfo.setLng(infos.optString("store_lng"));
			}
			if(infos.has("attention")){
				storeInfo.setAttention(infos.optString("attention"));
			}
			if(infos.has("address")){
				storeInfo.setAddress(infos.optString("address"));
			}
			if(infos.has("logo")){
				storeInfo.setImageUrl(infos.optString("logo"), true);
			}
			if(infos.has("pos_title")){
				storeInfo.setPosterTitle(infos.optString("pos_title"));
			}
			if(infos.has("typepos")){
				storeInfo.setPosterType(infos.optString("typepos"));
			}
			if(infos.has("city_id")){
				storeInfo.setCityId(infos.optString("city_id"));
			}
			if(infos.has("comment_count")){
				storeInfo.setCommentCount(infos.optString("comment_count"));
			}
			
			if(infos.has("poster")){
				JSONArray array = infos.optJSONArray("poster");
				if(array!=null){
					int nSize = array.size();
					if(nSize>0){
						List<PosterDetailInfo> posterList = new ArrayList<PosterDetailInfo>();
						for(int i=0; i<nSize; i++){
							JSONObject object = array.optJSONObject(i);
							PosterDetailInfo detail = new PosterDetailInfo();
							if(object.has("img")){
								detail.setImageUrl(object.optString("img"), true);
							}
							if(object.has("brid")){
								detail.setMallId(object.optString("brid"));
							}
							if(object.has("ppid")){
								detail.setID(object.optString("ppid"));
							}
							if(object.has("bname")){
								detail.setMallName(object.optString("bname"));
							}
							if(object.has("time")){
								detail.setTimeSpan(object.optString("time"));
							}
							posterList.add(detail);
						}
						storeInfo.setPosterList(posterList);
					}
				}
			}
			
			if(infos.has("apps")){
				
				// The package cache must be refreshed before the filter loop below, because
				// isInstalled reads only pName.
				getInstalled(context);
				
				//过滤掉已经安装的应用
				JSONArray array = infos.optJSONArray("apps");
				if(array!=null){
					int nSize = array.size();
					if(nSize>0){
						// iterate backwards so removals do not shift unvisited entries
						for(int i=nSize-1; i>=0; i--){
							JSONObject object = array.optJSONObject(i);
							// The "aurlscheme" value is compared with installed package names, so
							// an entry is dropped only when a package of exactly that name is
							// installed.
							if(object.has("aurlscheme")){
								String urlscheme = object.optString("aurlscheme");
								if(Validator.isEffective(urlscheme)&&isInstalled(urlscheme)){
									array.remove(object);
								}
							}
						}
					}
				}
				
				// Apps left after filtering go into a MediaSheetInfo typed as the store-detail app
				// banner. They reach AdvertisementManager's shared instance only if
				// AdvertisementInfoParser accepts them, a side effect outside storeInfo.
				if(array!=null&&array.size()>0){
					MediaSheetInfo Advs = new MediaSheetInfo();
					Advs.setType(AdvertisementManager.AdvType.StoreDetailAppBanner);
					if(AdvertisementInfoParser.parserArray(context, array, Advs)){
						AdvertisementManager.getInstance(context).addAdvertises(Advs);
					}
				}
			}
			
			if(infos.has("busininfo")){
				JSONArray array = infos.optJSONArray("busininfo");
				if(array!=null){
					int nSize = array.size();
					if(nSize>0){
						List<BusinessInfo> infoList = new ArrayList<BusinessInfo>();
						for(int i=0; i<nSize; i++){
							JSONObject object = array.optJSONObject(i);
							BusinessInfo info = new BusinessInfo();
							if(object.has("type")){
								info.setType(object.optString("type"));
							}
							if(object.has("title")){
								info.setTitle(object.optString("title"));
							}
							if(object.has("content")){
								info.setContent(object.optString("content"));
							}
							infoList.add(info);
						}
						storeInfo.setBusinessInfo(infoList);
					}
				}
			}
			
			if(infos.has("distance")){
				storeInfo.setStoreDistance(infos.optString("distance"));
			}
			
			if(infos.has("businfo")){
				storeInfo.setBuslineTag(infos.optString("businfo"));
			}
			
			// Products reuse MediaInfo: "name" becomes the title and "price" becomes the
			// description.
			if(infos.has("products")){
				JSONArray array = infos.optJSONArray("products");
				if(array!=null){
					int nSize = array.size();
					if(nSize>0){
						List<MediaInfo> productList = new ArrayList<MediaInfo>();
						for(int i=0; i<nSize; i++){
							JSONObject object = array.optJSONObject(i);
							MediaInfo pInfo = new MediaInfo();
							if(object.has("img")){
								pInfo.setImageUrl(object.optString("img"), true);
							}
							if(object.has("name")){
								pInfo.setTitle(object.optString("name"));
							}
							if(object.has("price")){
								pInfo.setDescription(object.optString("price"));
							}
							productList.add(pInfo);
						}
						storeInfo.setProductList(productList);
					}
				}
			}

			if(infos.has("promotion")){
				storeInfo.setPromotion(infos.optString("promotion"));
			}
			if(infos.has("protime")){
				storeInfo.setProTime(infos.optString("protime"));
			}
			if(infos.has("distime")){
				storeInfo.setDisTime(infos.optString("distime"));
			}
			if(infos.has("protype")){
				storeInfo.setPromotionType(infos.optString("protype"));
			}
			if(infos.has("discoupon")){
				storeInfo.setDiscoupon(infos.optString("discoupon"));
			}
			if(infos.has("distype")){
				storeInfo.setDisType(infos.optString("distype"));
			}
			if(infos.has("profirstid")){
				storeInfo.setProFirstId(infos.optString("profirstid"));
			}
			if(infos.has("disfirstid")){
				storeInfo.setDisFirstId(infos.optString("disfirstid"));
			}
			
			// "comments" and "privates" go through the same comment parser. They are stored apart,
			// as the comment list and the my-comment list.
			if(infos.has("comments")){
				JSONArray array = infos.optJSONArray("comments");
				if(array!=null){
					int nSize = array.size();
					if(nSize>0){
						List<BehaviorInfo> commentList = new ArrayList<BehaviorInfo>();
						CommentInfoParser.parserForStoreComments(context, array, commentList);
						storeInfo.setCommentList(commentList);
					}
				}
			}
			
			if(infos.has("privates")){
				JSONArray array = infos.optJSONArray("privates");
				if(array!=null){
					int nSize = array.size();
					if(nSize>0){
						List<BehaviorInfo> commentList = new ArrayList<BehaviorInfo>();
						CommentInfoParser.parserForStoreComments(context, array, commentList);
						storeInfo.setMyCommentList(commentList);
					}
				}
			}
			
			if(infos.has("ad_url")){
				storeInfo.setAdUrl(infos.optString("ad_url"));
			}

			// Reached only when no step above threw, so a false result can still leave storeInfo
			// partly filled.
			bResult = true;
		} catch (Exception e) {
			;
		}
		return bResult;
	}

}
