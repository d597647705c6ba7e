package com.cydalia.mall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The goods an order confirm starts from, as the order data the server prices: [{id, count,
 * stid}], id being the goods' product (its chosen spec).
 */
final class OrderConfirmData {
	private OrderConfirmData() {
	}

	static String create(String storeId, String productId, int count) {
		JSONArray items = new JSONArray();
		items.put(new JSONObject().put("id", productId).put("count", count).put("stid", storeId));
		return items.toString();
	}
}
