/*
 * Parses a store page answer into header fields, an optional recommended goods group, and the
 * current page of hot goods, which are stored as the paged list itself. The static goods helper
 * turns a JSON array into BasicItems and keeps only those BasicItem.parse accepts. Both the
 * recommended group and the hot list use it.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A store of the mall: its name, fans, score, whether the user keeps it, its logo, banner and
 * introduction, its recommended goods and a page of its hot goods (the data of this sheet).
 */
public class BrandStoreInfo extends ListPageAble<BasicItem> {
	/**
	 * Stays 254 until the answer's errno is read.
	 */
	private String resultCode = "254";
	private String resultMessage;
	private String name;
	private String fansCount;
	private String score;
	private boolean collected;
	private ImageAble logo;
	private ImageAble banner;
	private String introduction;
	private String hotTitle;
	private int cartCount;
	private int followCount;
	private GoodsGroup recommendGroup;

	public String getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public String getName() {
		return name;
	}

	public String getFansCount() {
		return fansCount;
	}

	public String getScore() {
		return score;
	}

	public boolean isCollected() {
		return collected;
	}

	public ImageAble getLogo() {
		return logo;
	}

	public ImageAble getBanner() {
		return banner;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getHotTitle() {
		return hotTitle;
	}

	public int getCartCount() {
		return cartCount;
	}

	public int getFollowCount() {
		return followCount;
	}

	public GoodsGroup getRecommendGroup() {
		return recommendGroup;
	}

	/**
	 * The hot goods are this page's paged data, not a separate list.
	 */
	public List<BasicItem> getHotGoods() {
		return getDatas();
	}

	private static ImageAble image(String url) {
		// A null or empty URL gives no image, so the logo and banner getters return null when the
		// answer has none.
		if (url == null || url.length() == 0) return null;
		ImageAble img = new ImageAble();
		img.setImageUrl(url, 1, true);
		return img;
	}

	static List<BasicItem> goods(JSONArray array) {
		List<BasicItem> list = new ArrayList<BasicItem>();
		// A null array gives an empty list, never null.
		for (int i = 0; array != null && i < array.size(); i++) {
			BasicItem item = new BasicItem();
			if (BasicItem.parse(array.optJSONObject(i), item)) list.add(item);
		}
		return list;
	}

	/**
	 * {errno, msg, name, fans, score, fav ("1" kept), logo, banner, intro, hottitle, cartcount,
	 * follows, recommend: {title, items}, page, pages, items: [the hot goods]}.
	 */
	public static BrandStoreInfo parse(String json) {
		BrandStoreInfo info = new BrandStoreInfo();
		try {
			JSONObject obj = JSONObject.parseObject(json);
			info.resultCode = obj.optString("errno");
			info.resultMessage = obj.optString("msg");
			info.name = obj.optString("name");
			info.fansCount = obj.optString("fans");
			info.score = obj.optString("score");
			// Only the exact text 1 counts as kept.
			info.collected = "1".equals(obj.optString("fav"));
			info.logo = image(obj.optString("logo"));
			info.banner = image(obj.optString("banner"));
			info.introduction = obj.optString("intro");
			info.hotTitle = obj.optString("hottitle");
			info.cartCount = obj.optInt("cartcount");
			info.followCount = obj.optInt("follows");
			JSONObject recommend = obj.optJSONObject("recommend");
			// Without a recommend object the group stays null.
			if (recommend != null) info.recommendGroup = new GoodsGroup(recommend.optString("title"), goods(recommend.optJSONArray("items")));
			info.setCurRemotePage(obj.optInt("page", 1));
			info.setRemoteTotalPageNum(obj.optInt("pages", 1));
			// As in the other list answers, page 2 of 2 sets no more data.
			info.setNoMoreDatas(info.getCurRemotePage() >= info.getRemoteTotalPageNum());
			info.setObjects(goods(obj.optJSONArray("items")));
		} catch (Exception e) {
		}
		// After a parse failure the object is still returned with the fields read before the
		// failure, so the result code is either 254 or the answer's own errno.
		return info;
	}
}
