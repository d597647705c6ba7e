/*
 * Parses the price ranking JSON into the goods' ArticleInfo, the PriceRankItem rows in array
 * order, the selected position, and the reply's code and message. Any exception during parsing
 * keeps the fields read so far and sets resultCode to "254".
 */
package com.cydalia.mart;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a price ranking (DataType 507): the goods, its prices in the stores from the
 * cheapest up, and the rank of the store asked about.
 */
public class PriceRankResult {
	String resultCode;
	String message;
	String title;
	ArticleInfo article;
	List<PriceRankItem> rankItems;
	/**
	 * Read from "selected", with 1 given as the fallback.
	 */
	int selectedPosition;

	public static PriceRankResult parser(String json) {
		PriceRankResult result = new PriceRankResult();
		try {
			JSONObject js = JSONObject.parseObject(json);
			result.resultCode = js.optString("errno");
			result.message = js.optString("msg");
			result.title = js.optString("title");
			result.selectedPosition = js.optInt("selected", 1);
			JSONObject goods = js.optJSONObject("article");
			// article is created whenever parsing gets this far, even with no "article" object,
			// and is then left empty.
			result.article = new ArticleInfo();
			if (goods != null) {
				result.article.setName(goods.optString("name"));
				result.article.setPkid(goods.optString("pkid"));
				result.article.setBarcode(goods.optString("barcode"));
				result.article.setImageUrl(goods.optString("img"), true);
			}
			result.rankItems = new ArrayList<PriceRankItem>();
			JSONArray ranks = js.optJSONArray("ranks");
			// The loop doesn't run when ranks is absent, so rankItems is empty, not null.
			for (int i = 0; ranks != null && i < ranks.length(); i++) {
				JSONObject o = ranks.optJSONObject(i);
				PriceRankItem item = new PriceRankItem();
				item.storeName = o.optString("store");
				item.price = o.optString("price");
				item.priceUnit = o.optString("unit");
				item.originalPrice = o.optString("oprice");
				item.updateTime = o.optString("uptime");
				// Without a rank the item takes its 1-based place: the third entry, i = 2, gets 3.
				item.rank = o.optInt("rank", i + 1);
				// Only the value 1 marks the cheapest entry.
				item.cheapest = o.optInt("cheapest") == 1;
				result.rankItems.add(item);
			}
		} catch (Exception e) {
			result.resultCode = "254";
		}
		return result;
	}
}
