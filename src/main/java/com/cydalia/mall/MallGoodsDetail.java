/*
 * Holds one goods' detail on top of BasicItem. The PearlBaseInfo constructor seeds the ids and
 * name the page opens with. parse instead builds a fresh object from the server reply, filling the
 * store, texts, counts, flags, and the picture, promotion and review lists. The status, error text
 * and raw goods object let the screen tell success from failure.
 */
package com.cydalia.mall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.datacenter.BasicItem;
import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.datacenter.ImageAble;

import java.util.ArrayList;
import java.util.List;

/**
 * One goods of the mall as its page shows it: the goods (id, productid, name, img, prices and
 * inventory, as BasicItem reads them), its store, pictures, promotions, first reviews and the
 * counts of reviews and consultations. Built first from the PearlBaseInfo the page is opened with,
 * then from the server's reply (errno, msg, goods{...}).
 */
public class MallGoodsDetail extends BasicItem {
	/**
	 * Set only by the PearlBaseInfo constructor, so objects made by parse leave both query ids
	 * null.
	 */
	private String queryGoodsId;
	private String queryProductId;
	/**
	 * Defaults to "0", so a detail made by a constructor reads as successful; parse sets its own
	 * value.
	 */
	private String statusCode = "0";
	private String errorMessage;
	/**
	 * The raw goods object of the reply; it is null when the text was unreadable or had no goods.
	 */
	private JSONObject goodsInfo;
	private String storeId;
	private String storeName;
	private String storeDetail;
	/**
	 * Null unless the reply has a non-empty storeimg.
	 */
	private ImageAble storeImage;
	private String serviceInfo;
	private String specification;
	private String description;
	private String deliveryInfo;
	private String salesCount;
	private String promotionText;
	private String commentCount;
	private String consultCount;
	private String detailUrl;
	private String remainingTime;
	/**
	 * The reply's timedsale value, 0 when absent.
	 */
	private int timedSaleFlag;
	/**
	 * True only when collected is exactly 1; 0, 2 or a missing key give false.
	 */
	private boolean collected;
	/**
	 * The lists start empty and parse only appends, so a reply without imgs, promotions or
	 * comments leaves them empty rather than null.
	 */
	private List<ImageAble> imageList = new ArrayList<ImageAble>();
	private List<PromotionItem> promotions = new ArrayList<PromotionItem>();
	private List<BehaviorInfo> comments = new ArrayList<BehaviorInfo>();

	public MallGoodsDetail() {
	}

	/** The goods the page is opened with: PearlId1 is the goods, PearlId2 its product. */
	public MallGoodsDetail(PearlBaseInfo base) {
		// PearlId1 goes to both queryGoodsId and the BasicItem id, so getGoodsId() returns it too.
		queryGoodsId = base.getPearlId1();
		queryProductId = base.getPearlId2();
		setId(queryGoodsId);
		setProductId(queryProductId);
		setName(base.getPearlName());
	}

	public String getQueryGoodsId() {
		return queryGoodsId;
	}

	public String getQueryProductId() {
		return queryProductId;
	}

	public String getGoodsId() {
		return getId();
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public JSONObject getGoodsInfo() {
		return goodsInfo;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getStoreDetail() {
		return storeDetail;
	}

	public ImageAble getStoreImage() {
		return storeImage;
	}

	public String getServiceInfo() {
		return serviceInfo;
	}

	public String getSpecification() {
		return specification;
	}

	public String getDescription() {
		return description;
	}

	public String getDeliveryInfo() {
		// Null becomes "", which is what a detail from a constructor returns before any reply is
		// read.
		return deliveryInfo == null ? "" : deliveryInfo;
	}

	public String getSalesCount() {
		return salesCount;
	}

	public String getPromotionText() {
		return promotionText;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getConsultCount() {
		return consultCount;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public String getRemainingTime() {
		return remainingTime;
	}

	public int getTimedSaleFlag() {
		return timedSaleFlag;
	}

	public boolean isCollected() {
		return collected;
	}

	public List<ImageAble> getImageList() {
		return imageList;
	}

	public List<PromotionItem> getPromotions() {
		return promotions;
	}

	public List<BehaviorInfo> getComments() {
		return comments;
	}

	/**
	 * getPrice, getCurrency and getStock are aliases for BasicItem's getDPrice, getCurrencySymbol
	 * and getInventory.
	 */
	public String getPrice() {
		return getDPrice();
	}

	public String getCurrency() {
		return getCurrencySymbol();
	}

	public int getStock() {
		return getInventory();
	}

	/**
	 * The reply to a goods' page (448). Unreadable text gives errno "254"; a reply without goods
	 * keeps its errno and a null getGoodsInfo().
	 */
	public static MallGoodsDetail parse(String text) {
		MallGoodsDetail detail = new MallGoodsDetail();
		JSONObject json;
		try {
			json = JSONObject.parseObject(text);
		} catch (Exception e) {
			// A parse exception is treated like a null result: the code becomes "254" and nothing
			// else is set.
			json = null;
		}
		if (json == null) {
			detail.statusCode = "254";
			return detail;
		}
		detail.statusCode = json.optString("errno", "254");
		// msg defaults to "", so getErrorMessage() is non-null whenever the text was readable.
		detail.errorMessage = json.optString("msg", "");
		JSONObject goods = json.has("goods") ? json.getJSONObject("goods") : null;
		if (goods == null) {
			// A success code without goods becomes "1", so a check for "0" fails. An error code is
			// kept as it came; for example, "100" stays "100".
			if ("0".equals(detail.statusCode)) detail.statusCode = "1";
			return detail;
		}
		detail.goodsInfo = goods;
		// BasicItem.parse fills the inherited fields from the same goods object before the
		// detail-only keys are read.
		BasicItem.parse(goods, detail);
		detail.storeId = goods.optString("storeid", "");
		detail.storeName = goods.optString("storename", "");
		detail.storeDetail = goods.optString("storedetail", "");
		String storeImg = goods.optString("storeimg", "");
		if (storeImg.length() > 0) {
			detail.storeImage = new ImageAble();
			detail.storeImage.setImageUrl(storeImg, 0, true);
		}
		detail.serviceInfo = goods.optString("service", "");
		detail.specification = goods.optString("spec", "");
		detail.description = goods.optString("descrip", "");
		detail.deliveryInfo = goods.optString("delivery", "");
		detail.salesCount = goods.optString("sales", "");
		detail.promotionText = goods.optString("promotiontext", "");
		detail.commentCount = goods.optString("commentcount", "");
		detail.consultCount = goods.optString("consultcount", "");
		detail.detailUrl = goods.optString("detailurl", "");
		detail.timedSaleFlag = goods.optInt("timedsale", 0);
		detail.remainingTime = goods.optString("remaining", "");
		detail.collected = goods.optInt("collected", 0) == 1;
		JSONArray imgs = goods.has("imgs") ? goods.getJSONArray("imgs") : null;
		if (imgs != null) {
			for (int i = 0; i < imgs.size(); i++) {
				ImageAble image = new ImageAble();
				// Each entry of imgs is taken as a url string and wrapped in its own ImageAble, in
				// reply order.
				image.setImageUrl(imgs.getString(i), 0, true);
				detail.imageList.add(image);
			}
		}
		JSONArray promos = goods.has("promotions") ? goods.getJSONArray("promotions") : null;
		if (promos != null) {
			// Each promotion object becomes a PromotionItem through PromotionItem.parse, in reply
			// order.
			for (int i = 0; i < promos.size(); i++) detail.promotions.add(PromotionItem.parse(promos.getJSONObject(i)));
		}
		JSONArray comments = goods.has("comments") ? goods.getJSONArray("comments") : null;
		if (comments != null) {
			for (int i = 0; i < comments.size(); i++) {
				JSONObject c = comments.getJSONObject(i);
				BehaviorInfo info = new BehaviorInfo();
				// Review keys map as name to nickname, content to content, date to action date and
				// grade to grade; each is "" when absent.
				info.setNickName(c.optString("name", ""));
				info.setContent(c.optString("content", ""));
				info.setActionDate(c.optString("date", ""));
				info.setGrade(c.optString("grade", ""));
				detail.comments.add(info);
			}
		}
		return detail;
	}
}
