/*
 * Parses one page of a category's goods answer. The goods go into the paged list, the sub
 * categories into a flat id-name list, and the filters into a two-level CategoryNode tree under an
 * empty root. Paging follows page and pages, as in the other list answers.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a category's goods: the answer's errno, the goods of the page, their total, the
 * category's filter tree and its sub categories (each a tab of the goods screen).
 */
public class CategoryGoodsData extends ListPageAble<BasicItem> {
	private String resultCode = "254";
	private int total;
	private CategoryNode categoryNode;
	/**
	 * This list is final and filled in place, so it is empty rather than null when the answer has
	 * no cates.
	 */
	private final List<IdNameItemInfo> categories = new ArrayList<IdNameItemInfo>();

	public String getResultCode() {
		return resultCode;
	}

	public int getTotal() {
		return total;
	}

	public CategoryNode getCategoryNode() {
		return categoryNode;
	}

	public List<IdNameItemInfo> getCategories() {
		return categories;
	}

	/**
	 * {errno, total, page, pages, items: [goods], cates: [{id, name}], filters: [{id, name, type,
	 * subs: [{id, name}]}]}.
	 */
	public static CategoryGoodsData parse(String json) {
		CategoryGoodsData data = new CategoryGoodsData();
		try {
			JSONObject obj = JSONObject.parseObject(json);
			data.resultCode = obj.optString("errno");
			data.total = obj.optInt("total");
			data.setCurRemotePage(obj.optInt("page", 1));
			data.setRemoteTotalPageNum(obj.optInt("pages", 1));
			data.setNoMoreDatas(data.getCurRemotePage() >= data.getRemoteTotalPageNum());
			List<BasicItem> goods = new ArrayList<BasicItem>();
			JSONArray items = obj.optJSONArray("items");
			for (int i = 0; items != null && i < items.size(); i++) {
				BasicItem item = new BasicItem();
				// Items that BasicItem.parse rejects are left out, so the page can hold fewer
				// goods than the array.
				if (BasicItem.parse(items.optJSONObject(i), item)) goods.add(item);
			}
			data.setObjects(goods);
			JSONArray cates = obj.optJSONArray("cates");
			for (int i = 0; cates != null && i < cates.size(); i++) {
				IdNameItemInfo cate = new IdNameItemInfo();
				cate.setId(cates.optJSONObject(i).optString("id"));
				cate.setName(cates.optJSONObject(i).optString("name"));
				data.categories.add(cate);
			}
			JSONArray filters = obj.optJSONArray("filters");
			// Without filters the tree stays null; an empty filters array gives a root with no
			// children.
			if (filters != null) {
				data.categoryNode = new CategoryNode("");
				for (int i = 0; i < filters.size(); i++) {
					JSONObject f = filters.optJSONObject(i);
					CategoryNode group = new CategoryNode(f.optString("id"), f.optString("name"));
					group.setCategoryType(f.optInt("type"));
					JSONArray subs = f.optJSONArray("subs");
					for (int j = 0; subs != null && j < subs.size(); j++) {
						// Each sub becomes a leaf under its filter group, and a filter without
						// subs becomes a group with no children.
						group.addChild(new CategoryNode(subs.optJSONObject(j).optString("id"), subs.optJSONObject(j).optString("name")));
					}
					data.categoryNode.addChild(group);
				}
			}
		} catch (Exception e) {
			// Any failure sets the code back to 254, while the parts read before it stay in the
			// object.
			data.resultCode = "254";
		}
		return data;
	}
}
