package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** A page of a list that the later request layer answers, with its error type and its count of items. */
public class PageData<T> extends ListPageAble<T> {

	public int getItemCount() {
		return getSize();
	}

	/**
	 * The page of the answer: errno as the error type ("255" when it is no JSON), its page numbers,
	 * and each of its items (from the array named list) made by item.
	 */
	static <P extends PageData<SaleGoodsInfo>> P parse(String json, P page) {
		try {
			JSONObject infos = JSONObject.parseObject(json);
			page.setErrorType(infos.optString("errno"));
			page.setMessage(infos.optString("msg"));
			page.setCurRemotePage(infos.optInt("page", 1));
			page.setRemoteTotalPageNum(infos.optInt("pages", 1));
			page.setNoMoreDatas(page.getCurRemotePage() >= page.getRemoteTotalPageNum());
			JSONArray items = infos.optJSONArray("items");
			for (int i = 0; items != null && i < items.size(); i++) {
				JSONObject item = items.optJSONObject(i);
				SaleGoodsInfo goods = new SaleGoodsInfo();
				goods.setId(item.optString("id"));
				goods.setName(item.optString("name"));
				goods.setPrice(item.optString("price"));
				goods.setOriginalPrice(item.optString("oprice"));
				goods.setSpec(item.optString("spec"));
				goods.setShopId(item.optString("stid"));
				goods.setImage(item.optString("img"));
				goods.setFavorite("1".equals(item.optString("fav")));
				page.addTail(goods);
			}
		} catch (Exception e) {
			page.setErrorType("255");
		}
		return page;
	}
}
