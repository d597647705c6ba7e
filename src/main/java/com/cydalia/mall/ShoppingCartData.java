package com.cydalia.mall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's cart: its stores with their goods (each goods selected or not), the totals of what is
 * selected, and the cart as it is sent back to be kept.
 */
public class ShoppingCartData {
	private String resultCode = "254";
	private String message;
	private final List<MallStoreInSheet> stores = new ArrayList<MallStoreInSheet>();

	public String getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}

	public List<MallStoreInSheet> getStores() {
		return stores;
	}

	public boolean isEmpty() {
		for (MallStoreInSheet store : stores) {
			if (store.getGoods() != null && !store.getGoods().isEmpty()) return false;
		}
		return true;
	}

	public int getSelectedCount() {
		int count = 0;
		for (MallStoreInSheet store : stores) count += store.getSelectedTotal();
		return count;
	}

	public String getTotalPrice() {
		double total = 0;
		for (MallStoreInSheet store : stores) total += com.cydalia.util.DataConverter.parseDouble(store.getAmountText());
		return com.cydalia.util.DataConverter.PriceDecimalFormat(String.valueOf(total));
	}

	/** The cart's goods [{id (the cart line), count, selected (1/0)}]. */
	public String getCartJson() {
		JSONArray lines = new JSONArray();
		for (MallStoreInSheet store : stores) {
			for (int i = 0; store.getGoods() != null && i < store.getGoods().size(); i++) {
				MallGoodsInSheet goods = store.getGoods().get(i);
				lines.put(new JSONObject().put("id", goods.getId()).put("count", goods.getCount()).put("selected", goods.isShowTotal() ? 1 : 0));
			}
		}
		return lines.toString();
	}

	/** The selected goods as the order data of an order confirm: [{id (the product), count, stid}]. */
	public String getOrderData() {
		JSONArray items = new JSONArray();
		for (MallStoreInSheet store : stores) {
			for (int i = 0; store.getGoods() != null && i < store.getGoods().size(); i++) {
				MallGoodsInSheet goods = store.getGoods().get(i);
				if (goods.isShowTotal()) items.put(new JSONObject().put("id", goods.getProductId()).put("count", goods.getCount()).put("stid", store.getStoreId()));
			}
		}
		return items.toString();
	}

	/** {errno, msg, stores: [store with goods, each "selected" 1/0]}. */
	public static ShoppingCartData parse(String json) {
		ShoppingCartData data = new ShoppingCartData();
		try {
			JSONObject obj = JSONObject.parseObject(json);
			data.resultCode = obj.optString("errno");
			data.message = obj.optString("msg");
			JSONArray stores = obj.optJSONArray("stores");
			for (int i = 0; stores != null && i < stores.size(); i++) {
				MallStoreInSheet store = new MallStoreInSheet();
				if (!MallStoreInSheet.parseFrom(stores.optJSONObject(i), store, false)) continue;
				JSONArray goods = stores.optJSONObject(i).optJSONArray("goods");
				for (int j = 0; store.getGoods() != null && j < store.getGoods().size(); j++) {
					MallGoodsInSheet item = store.getGoods().get(j);
					item.setId(goods.optJSONObject(j).optString("id"));
					item.setShowTotal("1".equals(goods.optJSONObject(j).optString("selected")));
				}
				store.loaded = true;
				data.stores.add(store);
			}
		} catch (Exception e) {
		}
		return data;
	}
}
