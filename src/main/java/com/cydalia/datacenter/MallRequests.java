/*
 * Runs a mall request chosen by its number. run reads the arguments from the MapArgs by key, calls
 * the matching RemoteServer method and turns the answer into what that number's caller expects: a
 * parsed model, RemoteServer's String[] or raw text, or a DataResponse that pairs a parsed page
 * with a flag for an answer that is not JSON. The private helpers build the paged lists, and page
 * copies the paging fields they share. An unknown number gives null, and so does a helper whose
 * parse fails.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.mall.HomeResponse;
import com.cydalia.mall.MallGoodsDetail;
import com.cydalia.mall.MallShoppingOrder;
import com.cydalia.mall.OrderSheet;
import com.cydalia.mall.OrderSubmitResult;
import com.cydalia.mall.ShoppingCartData;
import com.cydalia.util.MapArgs;

import java.util.ArrayList;
import java.util.List;

/**
 * The mall's requests (data types 431-465 and 509-515) as DataRequireOperate runs them: each asks
 * RemoteServer and hands back what the screen's handler reads for that type.
 */
public final class MallRequests {
	private MallRequests() {
	}

	/**
	 * Turns an argument into text. A missing key or a null value gives null, which RemoteServer
	 * then leaves out of the request; any other value is its String.valueOf, e.g. Integer 2 gives
	 * "2".
	 */
	private static String s(MapArgs args, String key) {
		Object v = args.get(key);
		return v == null ? null : String.valueOf(v);
	}

	/**
	 * The return type differs by case, so the caller must cast to the type its number yields. A
	 * key the caller misspells reads as null and silently drops that parameter.
	 */
	public static Object run(Context con, int dataType, MapArgs a) {
		switch (dataType) {
		case 431: {
			String text = RemoteServer.getMallStore(con, s(a, "Stid"), s(a, "PageNum"));
			BrandStoreInfo info = BrandStoreInfo.parse(text);
			// The flag comes from the raw text, not from the parse: it is true for a null text or
			// one not starting with "{", such as a numeric error code.
			return new DataResponse(info, !isJson(text));
		}
		case 432: {
			String text = RemoteServer.getMallCategoryGoods(con, s(a, "CateId"), s(a, "PageNum"), s(a, "CateArgs"));
			return new DataResponse(CategoryGoodsData.parse(text), !isJson(text));
		}
		case 433:
			return HomeResponse.parse(RemoteServer.getMallHome(con));
		case 435:
			return RemoteServer.commitMallFavorite(con, s(a, "Type"), s(a, "Id"), s(a, "Operate"));
		case 436:
			return CategoryInfo.parse(RemoteServer.getMallCategories(con, s(a, "Type"), s(a, "Id")));
		case 437:
			return RemoteServer.getMallCartCount(con);
		case 440:
			return refundReasons(RemoteServer.getRefundReasons(con));
		case 442:
			return RemoteServer.commitMallCartDelete(con, s(a, "Id"));
		case 443:
			return RemoteServer.commitMallCartAdd(con, s(a, "Id"), s(a, "Count"));
		case 444:
			// Type "2" selects the store fields in favorites; any other type, null included, reads
			// goods.
			return favorites(RemoteServer.getMallFavorites(con, s(a, "Type"), s(a, "PageNum")), "2".equals(s(a, "Type")));
		case 445: {
			// Reads Sort exactly as s would.
			String sort = a.get("Sort") == null ? null : String.valueOf(a.get("Sort"));
			String text = RemoteServer.getMallStoreGoods(con, s(a, "From"), s(a, "Cid"), s(a, "Stid"), s(a, "PageNum"), sort);
			return new DataResponse(goodsPage(text), !isJson(text));
		}
		case 446: {
			// parseSpec fills the fresh spec and reports success; on false the spec is discarded
			// and null is returned. Cases 511 and 514 follow the same pattern.
			GoodsSpec spec = new GoodsSpec();
			return GoodsSpec.parseSpec(RemoteServer.getMallGoodsSpec(con, s(a, "Id")), spec) ? spec : null;
		}
		case 447:
			return OrderSheet.parse(RemoteServer.getMallOrderSheet(con, s(a, "data"), s(a, "adid"), s(a, "buyType")));
		case 448:
			return MallGoodsDetail.parse(RemoteServer.getMallGoodsDetail(con, s(a, "GoodsId"), s(a, "ProductId"), s(a, "CityId"), s(a, "From")));
		case 450:
			return ShoppingCartData.parse(RemoteServer.getMallCart(con));
		case 453:
			// AdvType is passed as its object, not through s, because getMallAdvertisements takes
			// an Object.
			return RemoteServer.getMallAdvertisements(con, a.get("AdvType"));
		case 454:
			// Cases 454 and 459 make the same request and differ only in the key that holds the
			// order id, orid or orderid.
			return order(RemoteServer.getMallOrder(con, s(a, "orid")));
		case 455:
			return RemoteServer.updateMallCart(con, s(a, "data"));
		case 456: {
			// The caller must put an OrderSheet under "sheet"; its order data and address id take
			// the place of the data and adid arguments of case 447.
			OrderSheet sheet = (OrderSheet) a.get("sheet");
			return OrderSheet.parse(RemoteServer.getMallOrderSheet(con, sheet.getOrderData(), sheet.getAddressId(), s(a, "buyType")));
		}
		case 459:
			return order(RemoteServer.getMallOrder(con, s(a, "orderid")));
		case 460:
			return RemoteServer.updateMallCities(con, s(a, "Version"));
		case 461:
			return ReturnGoodsDetail.parse(RemoteServer.getReturnGoodsInfo(con, s(a, "OrderId")));
		case 464:
			// Both payment answers are read as an order; a failed parse gives null.
			return order(RemoteServer.commitMallPay(con, s(a, "Orid"), s(a, "PayType")));
		case 465:
			return order(RemoteServer.commitMallOfflinePay(con, s(a, "Orid"), s(a, "PayType")));
		case 509:
			return OrderSubmitResult.parse(RemoteServer.commitMallOrder(con, s(a, "data"), s(a, "adid"), s(a, "buyType")));
		case 510: {
			String text = RemoteServer.getMallRefunds(con);
			return new DataResponse(refunds(text), !isJson(text));
		}
		case 511: {
			RefundDetailInfo info = new RefundDetailInfo();
			return RefundDetailInfo.parse(RemoteServer.getMallRefundDetail(con, s(a, "RefundId")), info) ? info : null;
		}
		case 512:
			return OrderSubmitResult.parse(RemoteServer.getMallOrderPayment(con, s(a, "Orid")));
		case 514: {
			ApplyAfterSaleInfo info = new ApplyAfterSaleInfo();
			return ApplyAfterSaleInfo.parse(RemoteServer.getMallAfterSale(con, s(a, "RefundId")), info) ? info : null;
		}
		case 515:
			return RemoteServer.commitMallRefundCancel(con, s(a, "RefundId"), s(a, "CancelType"));
		default:
			return null;
		}
	}

	/**
	 * Only the first non-blank character is checked, so text starting with "{" counts as JSON even
	 * if it does not parse.
	 */
	private static boolean isJson(String text) {
		return text != null && text.trim().startsWith("{");
	}

	/**
	 * Shared by the order and payment cases: null unless parseOrderResponse accepts the text.
	 */
	private static MallShoppingOrder order(String text) {
		MallShoppingOrder order = new MallShoppingOrder();
		return MallShoppingOrder.parseOrderResponse(text, order) ? order : null;
	}

	/**
	 * Copies the paging fields that every list answer shares onto list and returns that same list.
	 * errno falls back to "254" when absent; no more data once page reaches pages, e.g. page 2 of
	 * 2.
	 */
	private static <T> ListPageAble<T> page(JSONObject obj, ListPageAble<T> list) {
		list.setErrorType(obj.optString("errno", "254"));
		list.setMessage(obj.optString("msg", ""));
		list.setCurRemotePage(obj.optInt("page", 1));
		list.setRemoteTotalPageNum(obj.optInt("pages", 1));
		list.setNoMoreDatas(list.getCurRemotePage() >= list.getRemoteTotalPageNum());
		return list;
	}

	/** {errno, page, pages, items: [goods as BasicItem reads them]}. */
	private static ListPageAble<BasicItem> goodsPage(String text) {
		// Any exception, including one from a null or non-JSON text, gives null instead of a page.
		try {
			JSONObject obj = JSONObject.parseObject(text);
			ListPageAble<BasicItem> list = page(obj, new ListPageAble<BasicItem>());
			List<BasicItem> goods = new ArrayList<BasicItem>();
			JSONArray items = obj.optJSONArray("items");
			for (int i = 0; items != null && i < items.size(); i++) {
				BasicItem item = new BasicItem();
				// Entries that BasicItem.parse rejects are skipped, so the page can hold fewer
				// items than the answer.
				if (BasicItem.parse(items.optJSONObject(i), item)) goods.add(item);
			}
			list.setObjects(goods);
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * {errno, page, pages, items}: goods {id, name, img, price, oprice, currency, sales, inventory},
	 * stores {id, name, img, promotion}.
	 */
	private static ListPageAble<Object> favorites(String text, boolean stores) {
		try {
			JSONObject obj = JSONObject.parseObject(text);
			ListPageAble<Object> list = page(obj, new ListPageAble<Object>());
			List<Object> favs = new ArrayList<Object>();
			JSONArray items = obj.optJSONArray("items");
			for (int i = 0; items != null && i < items.size(); i++) {
				JSONObject o = items.optJSONObject(i);
				MallFavItem item = new MallFavItem();
				item.setGoodsId(o.optString("id", ""));
				item.setName(o.optString("name", ""));
				item.setImage(o.optString("img", ""));
				// A store's name fills both the name and the shop name.
				if (stores) {
					item.setShopName(o.optString("name", ""));
					item.setPromotion(o.optString("promotion", ""));
				} else {
					item.setSalePrice(o.optString("price", ""));
					item.setMarketPrice(o.optString("oprice", ""));
					item.setCurrencySymbol(o.optString("currency", ""));
					item.setSales(o.optString("sales", ""));
					item.setInventory(o.optString("inventory", ""));
				}
				favs.add(item);
			}
			list.setObjects(favs);
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/** {errno, msg, items: [{refundid, stid, stname, goods: {goods}, reason, status, note}]}. */
	private static ListPageAble<RefundAndAfterSaleInfo> refunds(String text) {
		try {
			JSONObject obj = JSONObject.parseObject(text);
			ListPageAble<RefundAndAfterSaleInfo> list = page(obj, new ListPageAble<RefundAndAfterSaleInfo>());
			List<RefundAndAfterSaleInfo> refunds = new ArrayList<RefundAndAfterSaleInfo>();
			JSONArray items = obj.optJSONArray("items");
			for (int i = 0; items != null && i < items.size(); i++) {
				JSONObject o = items.optJSONObject(i);
				RefundAndAfterSaleInfo refund = new RefundAndAfterSaleInfo();
				refund.setRefundId(o.optString("refundid", ""));
				ZXBrandShopInfo shop = new ZXBrandShopInfo();
				shop.setShopId(o.optString("stid", ""));
				shop.setShopName(o.optString("stname", ""));
				refund.setShop(shop);
				BasicItem goods = new BasicItem();
				// The result of BasicItem.parse is not checked, so each refund keeps its BasicItem
				// whatever parse reports.
				BasicItem.parse(o.optJSONObject("goods"), goods);
				refund.setItem(goods);
				refund.setReason(o.optString("reason", ""));
				refund.setStatus(o.optString("status", ""));
				refund.setNote(o.optString("note", ""));
				refunds.add(refund);
			}
			list.setObjects(refunds);
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/** {errno, items: [{id, text}]}. */
	private static ArrayList<RefundReasonItem> refundReasons(String text) {
		// A parse failure gives null rather than the reasons read so far; an answer without items
		// gives an empty list.
		ArrayList<RefundReasonItem> reasons = new ArrayList<RefundReasonItem>();
		try {
			JSONArray items = JSONObject.parseObject(text).optJSONArray("items");
			for (int i = 0; items != null && i < items.size(); i++) {
				RefundReasonItem reason = new RefundReasonItem();
				reason.setId(items.optJSONObject(i).optString("id", ""));
				reason.setText(items.optJSONObject(i).optString("text", ""));
				reasons.add(reason);
			}
		} catch (Exception e) {
			return null;
		}
		return reasons;
	}
}
