/*
 * Turns server JSON into a pageable list of PurchasAble entries, along with paging state, error
 * text, an optional shop header and a category tree for the sheet. Each static parser builds a
 * fresh list and hands it to the sheet with setObjects before filling it, so entries added
 * afterwards appear in the sheet. Each parser returns true only when the whole parse finishes
 * without an exception. The sheet type must be set before parserForFranchiser runs, because it
 * decides the advertisement handling and the rush flag. sort reorders a list by its inventories,
 * or randomly.
 */
package com.cydalia.shopping;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.brand.WccBrandItem;
import com.cydalia.datacenter.AdvertisementInfoParser;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.CategoryNodeParser;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.MediaSheetInfo;
import com.cydalia.datacenter.PriceInfo;
import com.cydalia.franchiser.FranchiserBaseInfo;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PurchasableSheet extends ListPageAble<PurchasAble> {

	/**
	 * Values for SheetType; parserForFranchiser branches on the three franchiser values, and every
	 * other type gets no advertisement handling there.
	 */
	public interface PurchasableSheetType {

		public static final int FranchisersPromos = 1;

		public static final int FranchisersSecKill = 2;

		public static final int FranchiserSells = 3;

		public static final int GuideRecommend = 4;

		public static final int GuideSearch = 5;

		public static final int GuideFollows = 6;
		
		public static final int AdditionalComment = 9;
	}

	// 小店信息
	// 如果PurchaseSheet不是小店销售，此对象可能会为空
	FranchiserBaseInfo franchiser;

	String Title;

	String Description;

	/**
	 * Inside this class it is assigned only through setCategoryRoot, which parserForShoppingGuide
	 * calls when the reply has a "cateinfo" array that parses.
	 */
	private CategoryNode CategoryRoot;

	int SheetType;

	public int getSheetType() {
		return SheetType;
	}

	public void setSheetType(int sheetType) {
		SheetType = sheetType;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	void setCategoryRoot(CategoryNode root) {
		CategoryRoot = root;
	}

	public CategoryNode getCategoryRootNode() {
		return CategoryRoot;
	}

	public FranchiserBaseInfo getFranchiser() {
		return franchiser;
	}

	public void setFranchiser(FranchiserBaseInfo franchiser) {
		this.franchiser = franchiser;
	}

	/**
	 * Calls Release on each non-null entry before clearing the list, so entries free their own
	 * resources as well as leaving the sheet; the size is read once, before the loop.
	 */
	public void Release() {
		int len = getSize();

		for (int i = 0; i < len; i++) {
			PurchasAble obj = getItem(i);
			if (obj != null) {
				obj.Release();
			}
		}

		clear();
	}

	/*
	 * 解析小店的商品列表
	 */
	public static boolean parserForFranchiser(Context context, String strJson,
			PurchasableSheet sheet) {
		// Null or empty input, or a null sheet, returns false without touching the sheet.
		if (strJson == null || "".equals(strJson) || sheet == null)
			return false;

		boolean result = false;

		try {
			JSONObject infos = JSONObject.parseObject(strJson);
			// errno and msg are copied but do not stop the parse, so an error reply that still
			// carries items fills the list.
			if (infos.has("errno")) {
				sheet.setErrorType(infos.optString("errno"));
			}

			if (infos.has("msg")) {
				sheet.setMessage(infos.optString("msg"));
			}

			// The list is attached before it is filled, so if a later step throws, the sheet keeps
			// the entries parsed up to that point.
			List<PurchasAble> datas = new ArrayList<PurchasAble>();
			sheet.setObjects(datas);
			// A shop header is created and attached for every reply that reaches here, even when
			// the id, name and follower fields are absent; "logo" takes precedence over "zimg".
			FranchiserBaseInfo franchiser = new FranchiserBaseInfo();
			franchiser.setId(infos.optString("zmid"));
			franchiser.setName(infos.optString("shortname"));
			franchiser.setFollowNums(infos.optString("fanscount"));
			if (infos.has("logo")) {
				franchiser.setImageUrl(infos.optString("logo"), true);
			} else if (infos.has("zimg")) {
				franchiser.setImageUrl(infos.optString("zimg"), true);
			}

			sheet.setFranchiser(franchiser);
			// Advertisement failures are swallowed here, so a bad "advs" or "banners" block never
			// stops the item list from being parsed; advArray stays null when neither key exists.
			try {
				JSONArray advArray = null;
				if (infos.has("advs")) {
					advArray = infos.getJSONArray("advs");
				} else if (infos.has("banners")) {
					advArray = infos.getJSONArray("banners");
				}

				MediaSheetInfo Advs = new MediaSheetInfo();
				// Only FranchiserSells and FranchisersSecKill register advertisements with the
				// shared AdvertisementManager. Each uses its own parser and registers only when
				// that parser reports success.
				switch (sheet.getSheetType()) {
				case PurchasableSheetType.FranchiserSells:
					Advs.setType(AdvertisementManager.AdvType.FranchiserSells);
					if (AdvertisementInfoParser.parserArrayForFranchiserSells(advArray, Advs))
						AdvertisementManager.getInstance(context)
								.addAdvertises(Advs);
					break;
				case PurchasableSheetType.FranchisersPromos:
					break;
				case PurchasableSheetType.FranchisersSecKill:
					Advs.setType(AdvertisementManager.AdvType.FranchisersSecKill);
					if (AdvertisementInfoParser.parserArray(context, advArray, Advs))
						AdvertisementManager.getInstance(context)
								.addAdvertises(Advs);
					break;
				default:
					break;
				}
			} catch (Exception e) {

			}

			if (infos.has("pages"))
				sheet.setRemoteTotalPageNum(infos.optInt("pages"));

			if (infos.has("page"))
				sheet.setCurRemotePage(infos.optInt("page"));

			// When the reply lacks both fields, the values the sheet already held are compared.
			// For example, page 3 of 3, or page 4 of 3, both mark the end of the data.
			if (sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum()) {
				sheet.setNoMoreDatas(true);
			}

			// "items" is preferred; "lists" is used only when "items" is absent or not an array.
			if (infos.has("items") || infos.has("lists")) {
				JSONArray arrays = infos.optJSONArray("items");
				if (arrays == null)
					arrays = infos.optJSONArray("lists");
				int size = arrays.length();
				for (int i = 0; i < size; i++) {
					JSONObject item = (JSONObject) arrays.getJSONObject(i);
					PurchasAble purchase = new PurchasAble();
					// Each entry is added before its fields are filled, so a failure midway leaves
					// a partly filled entry in the list.
					datas.add(purchase);
					purchase.setBrandType(WccBrandItem.BrandType.PEARL_IN_Franchiser);

					purchase.setPearlId3(item.optString("zitid"));
					purchase.setPearlName(item.optString("name"));

					// Items with a "reason" carry their prices as separate "oprice" (higher) and
					// "dprice" (lower) objects; items without a "reason" go through
					// Inventory.parser instead.
					if (item.has("reason")) {
						Inventory inventory = new Inventory();
						if (item.optJSONObject("oprice") != null) {
							PriceInfo higherPrice = new PriceInfo();
							JSONObject price = item.optJSONObject("oprice");
							higherPrice.setPrice(DataConverter
									.RemoveZeroAndDot(price.optString("price")));
							higherPrice.setPrefix(price.optString("name"));
							higherPrice.setCurrencySymbolById(price
									.optString("currency"));
							inventory.setCurrencySymbolById(price
									.optString("currency"));
							inventory.setHigherPriceInfo(higherPrice);
						}
						if (item.optJSONObject("dprice") != null) {
							PriceInfo lowerPrice = new PriceInfo();
							JSONObject price = item.optJSONObject("dprice");
							lowerPrice.setPrice(DataConverter
									.RemoveZeroAndDot(price.optString("price")));
							lowerPrice.setPrefix(price.optString("name"));
							lowerPrice.setCurrencySymbolById(price
									.optString("currency"));
							inventory.setCurrencySymbolById(price
									.optString("currency"));
							inventory.setLowerPriceInfo(lowerPrice);
						}
						// If the lower price is not below the higher one, for example 99 against
						// 99, the higher price is dropped and no discount is set. Only when the
						// lower price really is lower, for example 79 against 99, is the
						// "discount" text kept, and only if it is not "0折".
						if (DataConverter.parseDouble(inventory.getLowerPrice()) >= DataConverter
								.parseDouble(inventory.getHigherPrice())) {
							inventory.setHigherPrice(null);
						} else {
							if (!"0折".equals(item.optString("discount"))) {
								inventory.setDiscount(item
										.optString("discount"));
							}
						}

						purchase.setCurInventory(inventory);
						purchase.setBuyType(item.optString("mark"));
						purchase.setDescrip(item.optString("reason"));
						purchase.setImageUrl(item.optString("imgurl"),
								9, true);
						// A non-empty "prefix" becomes a shop promotion coupon on this item's
						// inventory.
						if (Validator.isEffective(item.optString("prefix"))) {
							CouponInfo coupon = new CouponInfo();
							coupon.setCouponType(CouponInfo.CouponType.FranchiserPromosCoupon);
							coupon.setName(item.optString("prefix"));

							inventory.setCoupon(coupon);
						}
					} else {
						if (item.has("type")) {
							purchase.setBuyType(item.optString("type"));
						}

						Inventory inventory = new Inventory();
						// The item's position in the reply becomes its sort weight, which keeps
						// the server order available to sort.
						inventory.setSortWeight(i);
						// On seckill sheets every inventory is marked rushable before it is
						// parsed.
						if (PurchasableSheetType.FranchisersSecKill == sheet
								.getSheetType()) {
							inventory.setRushable(true);
						}

						// The inventory is attached only when Inventory.parser succeeds, but the
						// coupon below is set on it in either case.
						if (Inventory.parser(item, inventory)) {
							purchase.setCurInventory(inventory);
						}

						// When both are present, "mark" overrides the "type" set above.
						if (item.has("mark")) {
							purchase.setBuyType(item.optString("mark"));
						}

						if (Validator.isEffective(item.optString("prefix"))) {
							CouponInfo coupon = new CouponInfo();
							coupon.setCouponType(CouponInfo.CouponType.FranchiserPromosCoupon);
							coupon.setName(item.optString("prefix"));

							inventory.setCoupon(coupon);
						}

						// "img" and "showpic" pass different numeric arguments, 7 and 8, while the
						// "reason" branch passes 9.
						if (item.has("img")) {
							purchase.setImageUrl(item.optString("img"),
									7, true);
						} else if (item.has("showpic")) {
							purchase.setImageUrl(item.optString("showpic"),
									8, true);
						}
					}
				}
			}

			// Reached only when nothing above threw; a malformed string or a missing array leaves
			// result false.
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/*
	 * 解析购物向导的推荐列表、搜索列表、关注列表
	 */
	public static boolean parserForShoppingGuide(Context context, String strJson,
			PurchasableSheet sheet) {
		if (strJson == null || "".equals(strJson) || sheet == null)
			return false;

		boolean result = false;

		try {
			JSONObject infos = JSONObject.parseObject(strJson);
			if (infos.has("errno")) {
				sheet.setErrorType(infos.optString("errno"));
			}

			if (infos.has("msg")) {
				sheet.setMessage(infos.optString("msg"));
			}

			List<PurchasAble> datas = new ArrayList<PurchasAble>();
			sheet.setObjects(datas);
			if (infos.has("pages"))
				sheet.setRemoteTotalPageNum(DataConverter.parseInt(infos.getString("pages")));

			if (infos.has("page"))
				sheet.setCurRemotePage(DataConverter.parseInt(infos.getString("page")));

			// Unlike parserForFranchiser, this test uses equality, so a current page beyond the
			// total does not mark the end of the data.
			if (sheet.getCurRemotePage() == sheet.getRemoteTotalPageNum()) {
				sheet.setNoMoreDatas(true);
			}

			if (infos.has("cateinfo")) {
				// When the category array parses, an extra child with id "0" is inserted first, so
				// the tree opens with an all-categories choice; the root is attached only on
				// success.
				CategoryNode root = new CategoryNode("root");
				if (CategoryNodeParser.parserShoppingGuideCategory(context,
						infos.optJSONArray("cateinfo"), root)) {
					sheet.setCategoryRoot(root);

					CategoryNode customAll = new CategoryNode(root);
					customAll.setId("0");
					customAll.setName("全部分类");

					root.addChild(0, customAll);
				}
			}

			if (infos.has("lists")) {
				JSONArray arrays = infos.getJSONArray("lists");
				int size = arrays.length();
				for (int i = 0; i < size; i++) {
					JSONObject item = (JSONObject) arrays.getJSONObject(i);
					PurchasAble purchase = new PurchasAble();
					purchase.setBrandType(WccBrandItem.BrandType.PEARL);

					// The same "pmid" value fills both id slots.
					purchase.setPearlId1(item.optString("pmid"));
					purchase.setPearlId3(item.optString("pmid"));
					purchase.setPearlName(item.optString("name"));
					purchase.setOutStock(item.optInt("over"));
					purchase.setSpecialUrl(item.optString("outurl"));

					if (item.optJSONObject("oprice") != null) {
						PriceInfo higherPrice = new PriceInfo();
						JSONObject price = item.optJSONObject("oprice");
						higherPrice.setPrice(DataConverter
								.RemoveZeroAndDot(price.optString("price")));
						higherPrice.setPrefix(price.optString("name"));
						higherPrice.setCurrencySymbolById(price
								.optString("currency"));
						purchase.setCurrencySymbolById(price
								.optString("currency"));
						purchase.setHigherPriceInfo(higherPrice);
					}
					if (item.optJSONObject("dprice") != null) {
						PriceInfo lowerPrice = new PriceInfo();
						JSONObject price = item.optJSONObject("dprice");
						lowerPrice.setPrice(DataConverter
								.RemoveZeroAndDot(price.optString("price")));
						lowerPrice.setPrefix(price.optString("name"));
						lowerPrice.setCurrencySymbolById(price
								.optString("currency"));
						purchase.setCurrencySymbolById(price
								.optString("currency"));
						purchase.setLowerPriceInfo(lowerPrice);
					}
					// Prices here are kept on the entry itself rather than on an inventory. A
					// lower price that is equal or higher drops the higher price, and no discount
					// text is set.
					if (DataConverter.parseDouble(purchase.getLowerPrice()) >= DataConverter
							.parseDouble(purchase.getHigherPrice())) {
						purchase.setHigherPrice(null);
					}
					purchase.setBuyType(item.optString("mark"));
					purchase.setDescrip(item.optString("reason"));

					if (item.has("imgurl")) {
						purchase.setImageUrl(item.optString("imgurl"),
								8, true);
					}

					purchase.setFollowedTime(item.optString("savetime"));

					// The entry is added only after all its fields are set, so an exception midway
					// leaves it out of the list.
					datas.add(purchase);
				}
			}

			result = true;
		} catch (Exception e) {
		}

		return result;
	}
	
	/**
	 * Parses an order's items into entries that each carry the ordered inventory and the user's
	 * comment. errno and msg are copied without a presence check. A missing "order_item" array
	 * gives an empty list and a result of true.
	 */
	public static boolean parserForAdditionalComment(Context context, String strJson,
			PurchasableSheet sheet) {
		if (strJson == null || "".equals(strJson) || sheet == null)
			return false;

		boolean result = false;

		try {
			JSONObject infos = JSONObject.parseObject(strJson);
			sheet.setErrorType(infos.optString("errno"));
			sheet.setMessage(infos.optString("msg"));

			List<PurchasAble> datas = new ArrayList<PurchasAble>();
			sheet.setObjects(datas);
			JSONArray arrays = infos.optJSONArray("order_item");
			if(arrays!=null){
				int size = arrays.length();
				for(int i=0;i<size;i++){
					JSONObject Item = arrays.getJSONObject(i);
					PurchasAble purchase = new PurchasAble();
					// An "itid" selects the PEARL brand type with that id; otherwise "zitid" is
					// used with PEARL_IN_Franchiser.
					if(Item.has("itid")){
						purchase.setBrandType(WccBrandItem.BrandType.PEARL);
						purchase.setPearlId3(Item.optString("itid"));
					}else{
						purchase.setBrandType(WccBrandItem.BrandType.PEARL_IN_Franchiser);
						purchase.setPearlId3(Item.optString("zitid"));
					}
					purchase.setPearlName(Item.optString("itname"));
					purchase.setImageUrl(Item.optString("img"), true);
					Inventory inventory = new Inventory();

					inventory.setCateKey(Item.optString("property"));
					inventory.setID(Item.optString("iid"));
					// "number" and "property" feed both the inventory and the comment: the count
					// is read as a string for one and as an int for the other.
					inventory.setPurchaseCount(Item.optString("number"));
					
					purchase.setCurInventory(inventory);
					
					BehaviorInfo comment = new BehaviorInfo();
					comment.setCommentId(Item.optString("cmid"));
					comment.setContent(Item.optString("comment"));
					comment.setActionCount(Item.optInt("number"));
					comment.setCate(Item.optString("property"));
					
					purchase.setUserComment(comment);
					// Only the exact string "1" counts as having an additional comment.
					purchase.sethasAdditionalComment("1".equals(Item.optString("is_comment")));
					
					datas.add(purchase);
				}
			}
			
			result = true;
		} catch (Exception e) {
		}

		return result;
	}
	
	
	/**
	 * Sorts in place and leaves null or single-element lists untouched. Types other than 5 defer
	 * to the inventories' compareTo with the sort type; an exception, such as an entry without an
	 * inventory, is printed and counts as equal.
	 */
	public static void sort(List<PurchasAble> list, final int sortType) {
		if (null != list && list.size() > 1) {
			Collections.sort(list, new Comparator<PurchasAble>() {
				public int compare(PurchasAble object1, PurchasAble object2) {
					int result = 0;
					// sort type 5 shuffles the list randomly
					if (5 == sortType) {
						result = (Math.random() > 0.5) ? -1 : 1;
					} else {
						try {
							result = object1.getCurInventory().compareTo(
									object2.getCurInventory(), sortType);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return result;
				}
			});
		}
	}
}
