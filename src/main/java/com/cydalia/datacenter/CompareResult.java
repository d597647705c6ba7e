/*
 * Adds the compare screen's extra parts to a barcode answer. parse reads the tags, the price vote,
 * three mall group lists, the page, drag and pop-up settings, the shop count, and any uploaded
 * names from the same JSON. The mall lists are parsed against the city selected in WccConfigure,
 * and a missing object or list leaves its field null on a new result. parse must run after the
 * barcode fields are set, because it writes the action id into the commodity already held.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A barcode's compare result in the later layer (data type 5 of Type 2): the barcode answer with
 * the commodity's tags, price vote, nearby stores (with their distance), compared and related
 * groups, its page, drag image and pop-up, and for a barcode that has no name, the commodities
 * users uploaded for it with the page's title and summary.
 */
public class CompareResult extends BarcodeInfo {

	private List<CommodityTag> tags;
	private PriceVoteInfo priceVote;
	private List<MallGroupInfo> nearbyStores;
	private List<MallGroupInfo> compareList;
	private List<MallGroupInfo> relatedList;
	private String webUrl;
	private String dragFlag;
	private String dragImageUrl;
	private String popupFlag;
	private String popupUrl;
	private int popupTimes;
	private String shopCountText;
	private boolean highlighted;
	private List<UploadCommodityInfo> commodities;
	private String title;
	private String summary;

	/** Reads the later layer's parts of a barcode answer that BarcodeInfoParser has read. */
	public void parse(Context app, String json) {
		try {
			JSONObject obj = JSONObject.parseObject(json);
			// The selected city is read once and passed to every mall list, so all three lists use
			// the same city.
			String cityId = WccConfigure.getSelectedCityId(app);
			// The action id is stored only when a commodity is already set; otherwise it is
			// dropped.
			if (getCommodity() != null) getCommodity().actionId = obj.optString("actionid");
			JSONArray tagArray = obj.optJSONArray("tags");
			if (tagArray != null) {
				// A tags key replaces any earlier tag list; without the key, the old list stays.
				tags = new ArrayList<CommodityTag>();
				for (int i = 0; i < tagArray.size(); i++) {
					JSONObject t = tagArray.optJSONObject(i);
					tags.add(new CommodityTag(t.optString("name"), t.optString("type"), t.optString("url")));
				}
			}
			JSONObject votes = obj.optJSONObject("votes");
			if (votes != null) {
				// The vote's three counts are kept as strings, in the order cheap, exact,
				// expensive.
				priceVote = new PriceVoteInfo(votes.optString("title"), votes.optString("cheap"), votes.optString("exact"), votes.optString("expensive"));
			}
			// A null list means the key was missing, and an empty list means the answer had no
			// groups.
			nearbyStores = malls(obj.optJSONArray("nearby_price"), cityId);
			compareList = malls(obj.optJSONArray("compare_price"), cityId);
			relatedList = malls(obj.optJSONArray("related"), cityId);
			webUrl = obj.optString("weburl");
			JSONObject drag = obj.optJSONObject("drag");
			if (drag != null) {
				dragFlag = drag.optString("flag");
				dragImageUrl = drag.optString("img");
			}
			JSONObject popup = obj.optJSONObject("popup");
			if (popup != null) {
				popupFlag = popup.optString("flag");
				popupUrl = popup.optString("url");
				popupTimes = popup.optInt("times");
			}
			JSONObject shops = obj.optJSONObject("shopcount");
			if (shops != null) {
				shopCountText = shops.optString("text");
				// Only the text 1 marks the shop count as highlighted.
				highlighted = "1".equals(shops.optString("highlight"));
			}
			title = obj.optString("title");
			summary = obj.optString("summary");
			JSONArray uploads = obj.optJSONArray("uploads");
			if (uploads != null) {
				// The upload list is rebuilt from scratch whenever uploads is present.
				commodities = new ArrayList<UploadCommodityInfo>();
				for (int i = 0; i < uploads.size(); i++) {
					JSONObject u = uploads.optJSONObject(i);
					UploadCommodityInfo info = new UploadCommodityInfo();
					info.setName(u.optString("name"));
					info.setCode(u.optString("code"));
					info.setImageUrl(u.optString("img"), true);
					info.setUcid(u.optString("ucid"));
					info.setVoteCount(u.optString("votes"));
					commodities.add(info);
				}
			}
		} catch (Exception e) {
			// A failure stops reading at that point, and the fields read before it keep their
			// values.
			e.printStackTrace();
		}
	}

	/**
	 * Wraps MallGroupInfo.parserMalls, which fills the new list, and maps a missing array to null.
	 */
	private static List<MallGroupInfo> malls(JSONArray array, String cityId) {
		if (array == null) return null;
		List<MallGroupInfo> malls = new ArrayList<MallGroupInfo>();
		MallGroupInfo.parserMalls(array, malls, cityId);
		return malls;
	}

	public List<CommodityTag> getTags() {
		return tags;
	}

	public PriceVoteInfo getPriceVote() {
		return priceVote;
	}

	public List<MallGroupInfo> getNearbyStores() {
		return nearbyStores;
	}

	public List<MallGroupInfo> getCompareList() {
		return compareList;
	}

	public List<MallGroupInfo> getRelatedList() {
		return relatedList;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public String getDragFlag() {
		return dragFlag;
	}

	public String getDragImageUrl() {
		return dragImageUrl;
	}

	public String getPopupFlag() {
		return popupFlag;
	}

	public String getPopupUrl() {
		return popupUrl;
	}

	public int getPopupTimes() {
		return popupTimes;
	}

	public String getShopCountText() {
		return shopCountText;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public List<UploadCommodityInfo> getCommodities() {
		return commodities;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}
}
