/*
 * Parses the home reply text into a code, a search key and an ordered list of HomeBlock. Each
 * block wraps a HomeSeckill, a HomeSectionData or a HomeGridData, chosen by the block's type.
 * Unreadable text does not throw; it yields the defaults instead. Goods for sections and grids
 * come from the shared items helper, which builds one BasicItem per entry.
 */
package com.cydalia.mall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.BasicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The mall home's reply (433): {errno, searchkey, blocks: [{type, data}]}. A seckill's data is
 * {title, subtitle, start, end, img, desc, priceprefix, price, note, tag, link}; a section's
 * {style, title, subtitle, more, items}; a grid's {title, subtitle, items}; items are goods as
 * BasicItem reads them, with jumpurl when they lead to a page instead.
 */
public class HomeResponse {
	/**
	 * Stays "254" when the text can't be parsed or lacks errno, so callers see a failure code
	 * rather than null.
	 */
	private String code = "254";
	private String searchKey = "";
	private final List<HomeBlock> blocks = new ArrayList<HomeBlock>();

	String getCode() {
		return code;
	}

	String getSearchKey() {
		return searchKey;
	}

	List<HomeBlock> getBlocks() {
		return blocks;
	}

	public static HomeResponse parse(String text) {
		HomeResponse response = new HomeResponse();
		JSONObject json;
		try {
			json = JSONObject.parseObject(text);
		} catch (Exception e) {
			// A parse exception returns the defaults: code "254", an empty search key and no
			// blocks.
			return response;
		}
		if (json == null) return response;
		response.code = json.optString("errno", "254");
		response.searchKey = json.optString("searchkey", "");
		JSONArray blocks = json.has("blocks") ? json.getJSONArray("blocks") : null;
		if (blocks == null) return response;
		for (int i = 0; i < blocks.size(); i++) {
			JSONObject block = blocks.getJSONObject(i);
			// A missing type reads as 0, which matches no branch, so that block is dropped at the
			// add below.
			int type = block.optInt("type", 0);
			// A block without data gets an empty object, so every field falls back to "" and its
			// goods to an empty list.
			JSONObject data = block.has("data") ? block.getJSONObject("data") : new JSONObject();
			Object parsed = null;
			if (type == 1) {
				HomeSeckill s = new HomeSeckill();
				s.title = data.optString("title", "");
				s.subTitle = data.optString("subtitle", "");
				s.startTime = data.optString("start", "");
				s.endTime = data.optString("end", "");
				s.description = data.optString("desc", "");
				s.pricePrefix = data.optString("priceprefix", "");
				s.price = data.optString("price", "");
				s.note = data.optString("note", "");
				s.tag = data.optString("tag", "");
				s.linkUrl = data.optString("link", "");
				String img = data.optString("img", "");
				// The picture is set only for a non-empty url; otherwise the seckill has no image
				// url set.
				if (img.length() > 0) s.setImageUrl(img, 0, true);
				parsed = s;
			} else if (type == 2) {
				parsed = new HomeSectionData(data.optString("style", ""), data.optString("title", ""), data.optString("subtitle", ""),
						data.optString("more", ""), items(data));
			} else if (type == 3 || type == 4) {
				parsed = new HomeGridData(data.optString("title", ""), data.optString("subtitle", ""), items(data));
			}
			// Only types 1 to 4 produce a block; other types are skipped, and the rest keep the
			// server's order.
			if (parsed != null) response.blocks.add(new HomeBlock(type, parsed));
		}
		return response;
	}

	private static List<BasicItem> items(JSONObject data) {
		List<BasicItem> list = new ArrayList<BasicItem>();
		JSONArray items = data.has("items") ? data.getJSONArray("items") : null;
		if (items == null) return list;
		for (int i = 0; i < items.size(); i++) {
			JSONObject json = items.getJSONObject(i);
			BasicItem item = new BasicItem();
			// Both parse overloads run on the same item from the same entry, the three-argument
			// one first.
			BasicItem.parse(json, item, 0);
			BasicItem.parse(json, item);
			list.add(item);
		}
		return list;
	}
}
