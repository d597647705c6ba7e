/*
 * Converts JSON responses into an exhibition hall's paged list of ShowcaseInfo entries, each
 * holding its pearl list, plus the hall's category list. The boolean entry points return true on
 * success. They return false when the input is missing or parsing throws, and a hall may then keep
 * a partly filled list, because setShows runs before the rows are read. The first hall parser
 * reads items through BrandParser.parserPearl. The counter and single-showcase parsers use the
 * parser2 overloads for items. Categories come from the response's "choice" array or its cached
 * copy, or from DataProvider for the counter layout.
 */
package com.cydalia.brand;

import android.content.Context;

import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ListPageAble;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;

import java.util.ArrayList;
import java.util.List;

public class ExhibitionHallParser {

	static String TAG = "ExhibitionHallParser";

	/**
	 * Needs non-empty JSON and a non-null hall; otherwise it returns false without touching the
	 * hall.
	 */
	public static boolean parser(Context context,String sjsonData, ExhibitionHall exhall) {
		boolean bret = false;
		try {
			if (sjsonData != null && !"".equals(sjsonData) && exhall != null) {
				JSONObject jsonObj = new JSONObject(sjsonData);
				
				ListPageAble<ShowcaseInfo> infos = new ListPageAble<ShowcaseInfo>();
				// The list is attached before any row is parsed, so an exception midway leaves the
				// hall holding the showcases added so far.
				exhall.setShows(infos);
				
				if (jsonObj.has("pages")) {
					infos.setRemoteTotalPageNum(DataConverter.parseInt(jsonObj.getString("pages")));
				}
				
				if (jsonObj.has("page")) {
					infos.setCurRemotePage(DataConverter.parseInt(jsonObj.getString("page")));
				}
				
				List<CategoryNode> categorys = new ArrayList<CategoryNode>();
				
				// When "choice" parses successfully, its raw array overwrites the cached file with
				// the "_exhibition" suffix.
				if (BrandParser.parserCategorys(context,jsonObj.optJSONArray("choice"), categorys)) {
					FileManager.wOverride(FileManager.getExposureCategoryLogPath() + "_exhibition", jsonObj.getJSONArray("choice").toString());
				}
				// If the list is still empty, it is refilled from that cached file, so an earlier
				// category list carries over to responses that lack one.
				if (categorys.size() <= 0) {
					BrandParser.parserCategorys(context,FileManager.r(FileManager.getExposureCategoryLogPath() + "_exhibition"), categorys);
				}
				exhall.setCategorys(categorys);
				if (jsonObj.has("rows")) {
					JSONArray showArray = jsonObj.getJSONArray("rows");

					int showSize = showArray.length();

					for (int ipos = 0; ipos < showSize; ipos++) {
						JSONObject hallshow = showArray.getJSONObject(ipos);

						ShowcaseInfo showcaseInfo = new ShowcaseInfo();
						boolean isTitle = false;
						String sname = null;
						String sbrandid = null;
						String sbrandname = null;
						boolean isTop = false;

						// 优先判断是否为榜首推荐
						if (hallshow.has("title")) {
							isTitle = true;
							sname = hallshow.getString("title");
							// A title of exactly "top" only flags the showcase as top and leaves
							// its name unset; any other title becomes the showcase name.
							if ("top".equals(sname)) {
								isTop = true;
								showcaseInfo.setTop(isTop);
							} else {
								showcaseInfo.setName(sname);
							}
						}

						PearlBaseInfo pearlInfo = null;

						if (hallshow.has("brand")) {
							JSONObject branksObj = hallshow.getJSONObject("brand");

							pearlInfo = new PearlBaseInfo();
							pearlInfo.setBrandType(WccBrandItem.BrandType.BRAND);

							if (branksObj.has("brid")) {
								sbrandid = branksObj.getString("brid");
								pearlInfo.setBrandId(sbrandid);
							}

							if (branksObj.has("bname")) {
								sbrandname = branksObj.getString("bname");
								// Without a title the brand name names the showcase; with a title
								// it goes on the brand pearl instead.
								if (!isTitle) {
									showcaseInfo.setName(sbrandname);
								} else {
									pearlInfo.setBrandName(sbrandname);
								}
							}

							if (branksObj.has("story")) {
								pearlInfo.setSpecialUrl(branksObj.getString("story"));
								showcaseInfo.setHasStory(true);
							}
							if (branksObj.has("pcbid")) {
								pearlInfo.setCouponId(branksObj.getString("pcbid"));
							}

							// "showpic" wins over "logo" when both are present.
							if (branksObj.has("showpic")) {
								pearlInfo.setImageUrl(branksObj.getString("showpic"), 7, true);
							} else if (branksObj.has("logo")) {
								pearlInfo.setImageUrl(branksObj.getString("logo"), 7, true);
							}
						}

						// These are set even when the row has no "brand" object, in which case
						// both stay null.
						showcaseInfo.setBrandId(sbrandid);
						showcaseInfo.setBrandName(sbrandname);

						if (hallshow.has("items")) {
							// Items read the brand id and name set just above, and the hall type
							// decides their brand type, so this call must follow those setters.
							parser(context,hallshow.getJSONArray("items"), showcaseInfo, exhall.getType());
						}

						if (pearlInfo != null) {
							showcaseInfo.addBrandahead(pearlInfo);
						}
						infos.addTail(showcaseInfo);
					}
				}
				bret = true;
			}
		} catch (Exception e) {
			bret = false;
			e.printStackTrace();
		}
		return bret;
	}
	
	/**
	 * 解析专柜数据：按分类组织的商品列表
	 */
	public static boolean parser2(Context context,String sjsonData, ExhibitionHall exhall) {
		boolean bret = false;
		try {
			if (sjsonData != null && !"".equals(sjsonData) && exhall != null) {
				JSONObject jsonObj = new JSONObject(sjsonData);
				ListPageAble<ShowcaseInfo> infos = new ListPageAble<ShowcaseInfo>();
				exhall.setShows(infos);
				
				// Categories here come from DataProvider's main categories, not from the response.
				exhall.setCategorys(DataProvider.getInstance(context).getNewCategorys().getMainCates());
				
				String stid = jsonObj.optString("stid");
				String bname = jsonObj.optString("bname");
				exhall.setHallId(stid);
				// The hall name joins the brand and store names with "@", e.g. bname "A" and
				// stname "B" give "A@B".
				exhall.setHallName(jsonObj.optString("bname") + "@" + jsonObj.optString("stname"));
				
				if (jsonObj.has("rows")) {
					JSONArray showArray = jsonObj.getJSONArray("rows");
					
					int showSize = showArray.length();
					for (int ipos = 0; ipos < showSize; ipos++) {
						JSONObject hallshow = showArray.getJSONObject(ipos);
						ShowcaseInfo showcaseInfo = new ShowcaseInfo();
						showcaseInfo.setBrandId(stid);
						showcaseInfo.setBrandName(bname);
						
						// Rows missing either "classify" or "clid" are skipped and never added to
						// the list.
						if(hallshow.has("classify") && hallshow.has("clid")){
							CategoryNode cateN = new CategoryNode("");
							cateN.setName(hallshow.optString("classify"));
							cateN.setId(hallshow.optString("clid"));
							showcaseInfo.setMainCate(cateN);
							
							if(hallshow.has("items")){
								// The list parser returns null when the brand id or name is null,
								// so pearls can end up null.
								showcaseInfo.setPearls(parser2(context,hallshow.getJSONArray("items"),showcaseInfo.getBrandId(),showcaseInfo.getBrandName()));
							}
							infos.addTail(showcaseInfo);
						}
					}
				}
				bret = true;
			}
		} catch (Exception e) {
			bret = false;
			e.printStackTrace();
		}
		return bret;
	}
	
	/**
	 * 解析单个橱窗的商品列表
	 */
	public static boolean parser(Context context,String sjsonData, ShowcaseInfo info) {
		boolean bret = false;
		try {
			// Unlike the hall parsers, this one swallows exceptions silently and just returns
			// false.
			if (sjsonData != null && !"".equals(sjsonData) && info != null) {
				JSONObject jsonObj = new JSONObject(sjsonData);
				
				String stid = jsonObj.optString("stid");
				String bname = jsonObj.optString("stname");
				
				info.setBrandId(stid);
				info.setBrandName(bname);
				
				// When the items array comes back null, the list parser returns null and the
				// showcase's pearls are set to null.
				info.setPearls(parser2(context,jsonObj.optJSONArray("items"),info.getBrandId(),info.getBrandName()));
				bret = true;
			}
		} catch (Exception e) {
		}
		return bret;
	}
	
	/**
	 * Returns false only for a null array or showcase, or when an item throws.
	 */
	public static boolean parser(Context context,JSONArray shows, ShowcaseInfo showcaseInfo, int type) {
		boolean bret = false;
		try {
			if (shows != null && showcaseInfo != null) {
				PearlBaseInfo pearlInfo = null;
				String sbrandid = showcaseInfo.getBrandId();
				String sbrandname = showcaseInfo.getBrandName();
	
				int showSize = shows.length();
	
				int itemType;
				// Maps the hall type to the pearl brand type: 4 gives 3, 5 gives 5, and anything
				// else gives 1 (e.g. type 2 gives 1).
				switch (type) {
				case 4:
					itemType = 3;
					break;
				case 5:
					itemType = 5;
					break;
				default:
					itemType = 1;
					break;
				}
	
				List<PearlBaseInfo> pearlBaseInfos = new ArrayList<PearlBaseInfo>();
	
				for (int ipos = 0; ipos < showSize; ipos++) {
					JSONObject aspect = shows.getJSONObject(ipos);
	
					pearlInfo = new PearlBaseInfo();
					pearlInfo.setBrandType(itemType);
					
					pearlInfo.setBrandId(sbrandid);
					pearlInfo.setBrandName(sbrandname);
	
					// Only items that parserPearl accepts are kept; rejected ones are dropped
					// silently.
					if (BrandParser.parserPearl(aspect, pearlInfo, 1)) {
						pearlBaseInfos.add(pearlInfo);
					}
				}
				showcaseInfo.setPearls(pearlBaseInfos);
				bret = true;
			} 
		} catch (Exception e) {
			bret = false;
			e.printStackTrace();
		}
		return bret;
	}
	/**
	 * Builds one pearl per item with the shared brand id and name; any exception discards the
	 * whole list and returns null.
	 */
	private static List<PearlBaseInfo> parser2(Context context,JSONArray shows, String bid, String bname) {
		List<PearlBaseInfo> pearlBaseInfos = null;
		try {
			if (shows != null && bid != null && bname != null) {
				int showSize = shows.length();
				pearlBaseInfos = new ArrayList<PearlBaseInfo>();
				for (int ipos = 0; ipos < showSize; ipos++) {
					JSONObject aspect = shows.getJSONObject(ipos);
					PearlBaseInfo pbi = parser2(context,aspect,bid,bname);
					pearlBaseInfos.add(pbi);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			pearlBaseInfos = null;
		}
		return pearlBaseInfos;
	}	
	
	/**
	 * Returns null when the item or brand id is null; a null brand name is allowed here.
	 */
	public static PearlBaseInfo parser2(Context context,JSONObject aspect,String bid,String bname){
		PearlBaseInfo pearlInfo = null;
		if(aspect != null && bid != null){
			pearlInfo = new PearlBaseInfo();
			pearlInfo.setBrandId(bid);
			// The second brand id keeps the passed id, because the mall branch below may overwrite
			// the first with the item's "brid".
			pearlInfo.setBrandId2(bid);
			pearlInfo.setBrandName(bname);
			pearlInfo.setBuyable(true);
			
			pearlInfo.setPearlName(aspect.optString("name"));
			// A "bprid" marks a showcase entry, which gets brand type 5 and uses bprid as its
			// third pearl id. Other items are mall pearls that use "pkid" for both the second and
			// third ids. The two branches also pass different second arguments, 7 and 2, to
			// setImageUrl.
			if(aspect.has("bprid")){//橱窗
				pearlInfo.setBrandType(5);
				pearlInfo.setPearlId3(aspect.optString("bprid"));
				pearlInfo.setImageUrl(aspect.optString("showpic"), 7, true);
			}else {
				pearlInfo.setBrandType(WccBrandItem.BrandType.PEARL_IN_MALL);
			
				pearlInfo.setBrandId(aspect.optString("brid"));
				pearlInfo.setPearlId3(aspect.optString("pkid"));	
				pearlInfo.setPearlId2(aspect.optString("pkid"));
				
				pearlInfo.setImageUrl(aspect.optString("showpic"), 2, true);
			}
			if(aspect.has("type")){
				pearlInfo.setBuyType(aspect.optString("type"));
			}
			// Currency and price are applied to both kinds of item.
			pearlInfo.setCurrencySymbolById(aspect.optString("currency"));
			
			pearlInfo.setLowerPrice(aspect.optString("price"));
			
		}
		return pearlInfo;
	}

}
