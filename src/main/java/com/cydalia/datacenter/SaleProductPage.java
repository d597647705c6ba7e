package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONObject;

/** A page of a store's promotion products (requests 504 and 619), in a category, with the store's and category's names. */
public class SaleProductPage extends PageData<SaleGoodsInfo> {
	private String storeName;
	private String categoryName;
	private int totalCount;

	public String getStoreName() {
		return storeName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	/** The count of the promotion products in the category, over all pages. */
	public int getTotalCount() {
		return totalCount;
	}

	public static SaleProductPage parse(String json) {
		SaleProductPage page = parse(json, new SaleProductPage());
		try {
			JSONObject infos = JSONObject.parseObject(json);
			page.storeName = infos.optString("store_name");
			page.categoryName = infos.optString("cate_name");
			page.totalCount = infos.optInt("total");
		} catch (Exception e) {
		}
		return page;
	}
}
