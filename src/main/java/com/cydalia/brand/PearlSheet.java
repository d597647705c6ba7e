/*
 * Turns a search-result JSON response into pages of pearl records, and on the first page into a
 * tree of search filters; it also turns a chosen set of filters back into a search request JSON.
 * parser fills the sheet's paging state, appends one PearlBaseInfo per item and stores the filter
 * tree as MainCate, whose groups are padded with placeholder nodes by addFilledData.
 * makeSearchJson reads the category types that parser gave the filter nodes to decide which
 * request key each selected id goes to.
 */
package com.cydalia.brand;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.PriceInfo;
import com.cydalia.datacenter.SearchKeyItemInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.DataConverter;
import com.cydalia.util.MapArgs;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PearlSheet extends ListPageAble<PearlBaseInfo> {
	public static interface PearlSheetType {
		public static final int MainSearch = 1;		///< 首页下主要商品列表
	}
	
	/**
	 * Set and read only through its accessors here; PearlSheetType.MainSearch is the one value
	 * defined for it.
	 */
	int SheetType;
	/**
	 * Root of the filter tree. It is replaced only when parser sees facets on page "0", so later
	 * pages keep the first page's filters.
	 */
	CategoryNode MainCate;

	public int getSheetType() {
		return SheetType;
	}

	public void setSheetType(int sheetType) {
		SheetType = sheetType;
	}

	public CategoryNode getMainCate() {
		return MainCate;
	}

	public void setMainCate(CategoryNode mainCate) {
		MainCate = mainCate;
	}
	
	/**
	 * Returns true once the JSON has parsed, even if the facet block failed. Returns false for
	 * null or empty input, a null sheet, or any exception outside the facet block. Args must carry
	 * the request's "PageNum" as a string.
	 */
	public static boolean parser(Context context, String strJson, PearlSheet sheet, MapArgs Args)
	{
		boolean ret = false;
		if (strJson == null || "".equals(strJson) || sheet == null) {
			return false;
		}
		try {
			JSONObject infos = JSONObject.parseObject(strJson);
			if (infos.has("errno")) {
				sheet.setErrorType(infos.optString("errno"));
			}
			if (infos.has("offset")) {
				int pageIndex = infos.optInt("offset");
				int oldpageIndex = DataConverter.parseInt((String)Args.get("PageNum"));
				// A server offset that does not move past the requested page means nothing new
				// came back, e.g. PageNum "2" with offset 2 ends paging.
				if (pageIndex <= oldpageIndex){
					sheet.setNoMoreDatas(true);
				}
				sheet.setCurRemotePage(pageIndex);
			}
			if (infos.has("found")){
				sheet.setRemoteTotalPageNum(infos.optInt("found"));
			}
			// Runs even when offset or found is absent, using whatever paging values the sheet
			// already holds.
			if (sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum() ){
				sheet.setNoMoreDatas(true);
			}
			JSONArray arrays = infos.optJSONArray("items");
			int size;
			if (arrays != null){
				size = arrays.length();
				for (int i = 0; i< size ;++i){
					JSONObject Item = arrays.getJSONObject(i);
					PearlBaseInfo tail = new PearlBaseInfo();
					// A missing type counts as 1, a barcode item keyed by pkid. Type 2 becomes Web
					// and any other value becomes WebPearl; both are keyed by tid, sid and url.
					if (1 == Item.optInt("type", 1)){
						tail.setBrandType(WccBrandItem.BrandType.PEARL_HAS_BARCODE);
						tail.setPearlId2(Item.optString("pkid"));
					} else {
						tail.setBrandType(WccBrandItem.BrandType.WebPearl);
						if (2 == Item.optInt("type", 1)) {
							tail.setBrandType(WccBrandItem.BrandType.Web);
						}
						tail.setPearlId3(Item.optString("tid"));
						tail.setBrandId2(Item.optString("sid"));
						tail.setSpecialUrl(Item.optString("url"));
					}
					tail.setPearlName(Item.optString("name"));
					tail.setImageUrl(Item.optString("pic"), 1, true);
					tail.setBrandName2(Item.optString("source"));
					tail.setCommentsNum(Item.optString("cmts"));

					JSONObject priceJson = Item.optJSONObject("dprice");
					PriceInfo pInfo = new PriceInfo();
					pInfo.setCurrencySymbolById(priceJson.optString("currency"));
					pInfo.setPrice(priceJson.optString("price"));
					tail.setLowerPriceInfo(pInfo);
					priceJson = Item.optJSONObject("oprice");
					pInfo = new PriceInfo();
					pInfo.setCurrencySymbolById(priceJson.optString("currency"));
					pInfo.setPrice(priceJson.optString("price"));
					tail.setHigherPriceInfo(pInfo);
					// Clears the original price when it is not above the discounted one, e.g.
					// dprice 99 with oprice 99 keeps only 99, while 89 with 99 keeps both.
					if (DataConverter.parseDouble(tail.getLowerPrice()) >= DataConverter.parseDouble(tail.getHigherPrice())){
						tail.setHigherPrice(null);
					}
					JSONObject markJson = Item.optJSONObject("coupon");
					if (markJson != null) {
						tail.setBuyType(markJson.optString("label"));
						tail.setDescrip(markJson.optString("info"));
					}
					// Items are appended in response order.
					sheet.addTail(tail);
				}
			}
			// A separate try, so a malformed facet block loses only the filters and not the items
			// already added.
			try {
				if (infos.has("facets")){
					// Filters are built only for the first page; later pages leave MainCate as it
					// was.
					if ("0".equals((String)Args.get("PageNum"))) {
						CategoryNode sortCate = null;
						CategoryNode rootCate = new CategoryNode("");
						// The root is set on the sheet before any group is read, so it stays
						// attached even if every group is empty or parsing stops midway.
						sheet.setMainCate(rootCate);
						JSONObject catesRootJson = infos.optJSONObject("facets");
						JSONArray catesJson = catesRootJson.optJSONArray("sources");
						int catsSize;
						int tempIndex;
						if (catesJson != null){
							sortCate = new CategoryNode(rootCate);
							sortCate.setCategoryType(CategoryNode.CategoryType.SearchFilter_Source);
							sortCate.setMultiSelectable(true);
							sortCate.setName("来源(可多选)");
							// A leading node with id "-1" comes before the real sources.
							CategoryNode node = new CategoryNode(sortCate);
							node.setCategoryType(sortCate.getCategoryType());
							node.setId("-1");
							sortCate.addChild(node);
							catsSize = catesJson.size();
							for (int j = 0; j < catsSize; ++j){
								JSONObject chile = catesJson.optJSONObject(j);
								node = new CategoryNode(sortCate);
								node.setCategoryType(sortCate.getCategoryType());
								node.setId(chile.optString("sid"));
								node.setName(chile.optString("name"));
								node.setImageUrl(chile.optString("pic"), true);
								sortCate.addChild(node);
							}
							// Only non-empty groups join the root.
							if (catsSize > 0){
								rootCate.addChild(sortCate);
								// Pads with checked "-2" placeholders. Three or fewer sources end
								// with four children counting the "-1" node, e.g. 2 sources get 1
								// filler.
								if (catsSize <= 3) {
									for (tempIndex = 0; tempIndex < 3 - catsSize; ++tempIndex) {
										node = new CategoryNode(sortCate);
										node.setCategoryType(sortCate.getCategoryType());
										node.setId("-2");
										node.setChecked(true);
										sortCate.addChild(node);
									}
								} else {
									// Otherwise the count including the "-1" node is rounded up to
									// a multiple of 8. For example, 10 sources give 11 children,
									// 11 % 8 = 3 and 8 - 3 = 5 fillers, 16 in all; 7 sources give
									// 8 children, mod becomes 8 and no filler is added.
									int mod = ((catsSize + 1) % 8);
									mod = 8 - mod;
									if (mod < 8){
										for (tempIndex = 0; tempIndex < mod; ++tempIndex){
											node = new CategoryNode(sortCate);
											node.setCategoryType(sortCate.getCategoryType());
											node.setId("-2");
											node.setChecked(true);
											sortCate.addChild(node);
										}
									}
								}
							}
						}
						catesJson = catesRootJson.optJSONArray("brands");
						if (catesJson != null){
							sortCate = new CategoryNode(rootCate);
							sortCate.setCategoryType(CategoryNode.CategoryType.SearchFilter_Brand);
							sortCate.setName("选择品牌");
							catsSize = catesJson.size();
							for (int j = 0; j< catsSize; ++j){
								JSONObject chile = catesJson.optJSONObject(j);
								CategoryNode node = new CategoryNode(sortCate);
								node.setCategoryType(sortCate.getCategoryType());
								node.setId(chile.optString("vid"));
								node.setName(chile.optString("name"));
								sortCate.addChild(node);
							}
							if (catsSize > 0){
								rootCate.addChild(sortCate);
								addFilledData(catsSize, sortCate);
							}
						}

						catesJson = catesRootJson.optJSONArray("categories");
						if (catesJson != null){
							sortCate = new CategoryNode(rootCate);
							sortCate.setCategoryType(CategoryNode.CategoryType.SearchFilter_Cate);
							sortCate.setName("分类");
							catsSize = catesJson.size();
							for (int j = 0; j< catsSize; ++j){
								JSONObject chile = catesJson.optJSONObject(j);
								CategoryNode node = new CategoryNode(sortCate);
								node.setCategoryType(sortCate.getCategoryType());
								node.setId(chile.optString("cid"));
								node.setName(chile.optString("name"));
								sortCate.addChild(node);
							}
							if (catsSize > 0){
								rootCate.addChild(sortCate);
								addFilledData(catsSize, sortCate);
							}
						}
						catesJson = catesRootJson.optJSONArray("tags");
						if (catesJson != null){
							catsSize = catesJson.size();
							for (int j = 0; j< catsSize; ++j){
								JSONObject chile = catesJson.optJSONObject(j);
								sortCate = new CategoryNode(rootCate);
								// Each tag gets its own group and its own type, offset from
								// SearchFilter_Tag by its index, so two tags never share a type.
								sortCate.setCategoryType(CategoryNode.CategoryType.SearchFilter_Tag + j);
								sortCate.setName(chile.optString("name"));
								sortCate.setId(chile.optString("tid"));
								JSONArray tagsVs = chile.optJSONArray("values");
								if (tagsVs != null) {
									int tagsVSize = tagsVs.size();
									for (int k = 0; k < tagsVSize; ++k) {
										JSONObject valueNode = tagsVs.optJSONObject(k);
										CategoryNode node = new CategoryNode(sortCate);
										node.setCategoryType(sortCate.getCategoryType());
										// Child ids combine tag and value as "tid:vid", e.g. tid 5
										// and vid 12 give "5:12".
										node.setId(chile.optString("tid") + ":" + valueNode.optString("vid"));
										node.setName(valueNode.optString("name"));
										sortCate.addChild(node);
									}
									// A tag with no values array, or an empty one, adds no group.
									if (tagsVSize > 0) {
										rootCate.addChild(sortCate);
										addFilledData(tagsVSize, sortCate);
									}
								}
							}
						}
						catesJson = catesRootJson.optJSONArray("ranges");
						if (catesJson != null) {
							sortCate = new CategoryNode(rootCate);
							sortCate.setCategoryType(CategoryNode.CategoryType.SearchFilter_Price);
							sortCate.setName("价格区间");
							catsSize = catesJson.size();
							for (tempIndex = 0; tempIndex < catsSize; ++tempIndex) {
								JSONObject chile = catesJson.optJSONObject(tempIndex);
								CategoryNode node = new CategoryNode(sortCate);
								node.setCategoryType(sortCate.getCategoryType());
								// The id holds the "real" value, which makeSearchJson sends as
								// "range" when this node is selected.
								node.setId(chile.optString("real"));
								node.setName(chile.optString("name"));
								sortCate.addChild(node);
							}
							if (catsSize > 0) {
								rootCate.addChild(sortCate);
								addFilledData(catsSize, sortCate);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached even after a facet failure.
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			return ret;
		}
		return ret;
	}

	/**
	 * Pads a filter group with unchecked "-2" placeholders. Groups of up to three children become
	 * exactly three; larger groups round up to a multiple of 6. For 8 nodes, 8 % 6 = 2 gives 4
	 * fillers and 12 in all; 6 nodes give mod 6 and no filler. Callers pass only positive sizes.
	 */
	private static void addFilledData(int nodeSize,  CategoryNode goalCate){
		if (nodeSize <= 3){
			for (int j = 0; j < (3 - nodeSize); ++j){
				CategoryNode node = new CategoryNode(goalCate);
				node.setCategoryType(goalCate.getCategoryType());
				node.setId("-2");
				goalCate.addChild(node);
			}
		} else {
			int mod = (nodeSize % 6);
			mod = 6 - mod;
			if (mod < 6){
				for (int j = 0; j < mod; ++j){
					CategoryNode node = new CategoryNode(goalCate);
					node.setCategoryType(goalCate.getCategoryType());
					node.setId("-2");
					goalCate.addChild(node);
				}
			}

		}
	}

	/**
	 * Builds the search request string from the key, a sort choice and a node whose children are
	 * the selected filters. The key is URL-encoded before it is stored.
	 */
	public static String makeSearchJson(Context context, String key, int sortType, CategoryNode selectedCateNodes){
		JSONObject retJson = new JSONObject();
		retJson.put("key", DataConverter.urlEncode(key));
		// A matching guess-history entry supplies type and type_id from the JSON in its Arg1. A
		// parse failure just leaves them out.
		SearchKeyItemInfo itemInfo = DataBaseHelper.getInstance(context).getGuessSearchHistItem(key);
		if (itemInfo != null){
			try {
				JSONObject preJson = JSONObject.parseObject(itemInfo.getArg1());
				retJson.put("type", preJson.optString("type"));
				retJson.put("type_id", preJson.optString("type_id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Only -1, 6, 7 and 8 map to a sort value; any other sortType sends no sort key.
		switch (sortType) {
			case -1:
				retJson.put("sort", "default");
				break;
			case 6:
				retJson.put("sort", "cmt");
				break;
			case 7:
				retJson.put("sort", "price_a");
				break;
			case 8:
				retJson.put("sort", "price_d");
				break;
		}
		if (selectedCateNodes != null){
			String key1 = "tags";
			String key2 = "brand";
			String key3 = "cid";
			String key4 = "sid";
			int cateCout = selectedCateNodes.getSonsSize();
			List<String> selectedCates = new ArrayList<>();
			List<String> tagIds = new ArrayList<>();
			for (int j = 0; j < cateCout; ++j) {
				CategoryNode node = selectedCateNodes.getChild(j);
				if (node == null){
					continue;
				}
				// A source selection adds the ids of all its children, while the other groups add
				// the child's own id.
				if(CategoryNode.CategoryType.SearchFilter_Source == node.getCategoryType()){
					int secCout = node.getSonsSize();
					for (int m = 0; m < secCout; ++m) {
						selectedCates.add(node.getChild(m).getId());
					}
				}else if (CategoryNode.CategoryType.SearchFilter_Tag <= node.getCategoryType()) {
					tagIds.add(node.getId());
				}else if (CategoryNode.CategoryType.SearchFilter_Brand == node.getCategoryType()) {
					// Brand, category and price keep one value each; a later child of the same
					// type overwrites an earlier one.
					retJson.put(key2, node.getId());
				}  else if (CategoryNode.CategoryType.SearchFilter_Cate == node.getCategoryType()) {
					retJson.put(key3, node.getId());
				} else if (CategoryNode.CategoryType.SearchFilter_Price == node.getCategoryType()) {
					retJson.put("range", node.getId());
				}
			}
			// When no price filter is chosen, the configured range is used only if it is effective
			// and contains a "-", e.g. "100-200". This fallback applies only when a selection node
			// was passed.
			if (retJson.has("range") == false){
				String range = WccConfigure.getPriceRangeValue(context);
				if (Validator.isEffective(range) && range.contains("-")) {
					retJson.put("range", range);
				}
			}
			if (selectedCates.size() > 0){
				// Several sources or tags are joined with ";", e.g. "5:12;7:3" for two tag values.
				retJson.put(key4, DataConverter.joinStringsWithSeparator(selectedCates, ";"));
			}
			if (tagIds.size() > 0) {
				retJson.put(key1, DataConverter.joinStringsWithSeparator(tagIds, ";"));
			}
		}
		return retJson.toJSONString();
	}

}
