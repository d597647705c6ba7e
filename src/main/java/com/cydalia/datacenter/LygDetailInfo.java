/*
 * Holds one detail page: item fields, descriptions, rule, seckill and sale data, top comments and
 * share data. parser fills a caller-supplied instance field by field, so a failure part way keeps
 * whatever was already set. Banners are not stored here: they are parsed and handed to the shared
 * AdvertisementManager. The server time read first feeds both the item and the seckill parser.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.Validator;
import com.cydalia.util.WccConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 云购物-云购详情信息
 * 
 */
public class LygDetailInfo extends ImageAble {

	public interface ErrorType {
		public static final int Success = 0x0;
		public static final int Error = 0xFF;
		public static final int NoLogin = 100;
	}
	
	/**
	 * Server time string from "time", used as the reference time for the item and seckill parsing
	 * below.
	 */
	private String currentTime;
	
	private String descUrl;
	
	private String commentsNum; 
	
	private String errorType;
	
	private LygItem lygItem;
	
	private String shortDesc;
	
	private String detailDesc;
	
	private String winners;
	
	private String shortRule;
	
	private SeckillInfo seckillInfo;
	
	private OnSaleInfo onSaleInfo;
	
	private List<BehaviorInfo> topComments;

	private ShareInfo shareInfo;
	
	public String getCommentsNum() {
		return commentsNum;
	}

	public void setCommentsNum(String commentsNum) {
		this.commentsNum = commentsNum;
	}
	
	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}
	
	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public ShareInfo getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(ShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}

	public String getDescUrl() {
		return descUrl;
	}

	public void setDescUrl(String descUrl) {
		this.descUrl = descUrl;
	}

	public LygItem getLygItem() {
		return lygItem;
	}

	public void setLygItem(LygItem lygItem) {
		this.lygItem = lygItem;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public String getDetailDesc() {
		return detailDesc;
	}

	public void setDetailDesc(String detailDesc) {
		this.detailDesc = detailDesc;
	}

	public String getWinners() {
		return winners;
	}

	public void setWinners(String winners) {
		this.winners = winners;
	}

	public String getShortRule() {
		return shortRule;
	}

	public void setShortRule(String shortRule) {
		this.shortRule = shortRule;
	}

	public SeckillInfo getSeckillInfo() {
		return seckillInfo;
	}

	public void setSeckillInfo(SeckillInfo seckillInfo) {
		this.seckillInfo = seckillInfo;
	}

	public OnSaleInfo getOnSaleInfo() {
		return onSaleInfo;
	}

	public void setOnSaleInfo(OnSaleInfo onSaleInfo) {
		this.onSaleInfo = onSaleInfo;
	}

	public List<BehaviorInfo> getTopComments() {
		return topComments;
	}

	public void setTopComments(List<BehaviorInfo> topComments) {
		this.topComments = topComments;
	}
	
	/**
	 * Returns false for null input or any exception, true otherwise. A missing key simply leaves
	 * its field at its previous value.
	 */
	public static boolean parser(Context context, String json, LygDetailInfo detailInfo) {
		if (json == null || detailInfo == null) {
			return false;
		}
		try {
			JSONObject infos = JSONObject.parseObject(json);
			detailInfo.setErrorType(infos.optString("errno"));
			if (infos.has("time")) {
				detailInfo.setCurrentTime(infos.optString("time"));
			}
			// Banners are registered with the AdvertisementManager singleton only when the array
			// parse succeeds; nothing about them is kept on detailInfo.
			if (infos.has("banners")) {
				JSONArray advArray = infos.optJSONArray("banners");
				MediaSheetInfo Advs = new MediaSheetInfo();
				Advs.setType(AdvertisementManager.AdvType.LygBanner);
				if(AdvertisementInfoParser.parserArray(context, advArray, Advs , 54)) {
					AdvertisementManager.getInstance(context).addAdvertises(Advs);
				}
			}
			// The item is always created and attached, even when none of its keys are present.
			LygItem lygItem = new LygItem();
			if (infos.has("img")) {
				lygItem.setImageUrl(infos.optString("img"), 0, true);
			}
			if (infos.has("title")) {
				lygItem.setTitle(infos.optString("title"));
			}
			if (infos.has("prize")) {
				lygItem.setPrizeType(infos.optInt("prize"));
			}
			if (infos.has("code")) {
				lygItem.setPrizeCode(infos.optString("code"));
			}
			if (infos.has("tip")) {
				lygItem.setTip(infos.optString("tip"));
			}
			if (infos.has("prizename")) {
				lygItem.setPrizeName(infos.optString("prizename"));
			}
			if (infos.has("prizetime")) {
				lygItem.setPrizeTime(infos.optString("prizetime"));
			}
			if (infos.has("status")) {
				lygItem.setStatus(infos.optInt("status"));
			}
			if (infos.has("deadline")) {
				lygItem.setDeadLine(infos.optString("deadline"));
			}
			if (infos.has("dprice")) {
				lygItem.setdPrice(infos.optString("dprice"));
			}
			if (infos.has("oprice")) {
				lygItem.setoPrice(infos.optString("oprice"));
			}
			if (infos.has("remark")) {
				lygItem.setRemark(infos.optString("remark"));
			}
			if (infos.has("partin")) {
				// partIn is true only for the exact string "1"; any other value sets false.
				lygItem.setPartIn("1".equals(infos.optString("partin")));
			}
			// Must run after "time" has been read; the time is copied to the item only when
			// Validator accepts it.
			if (Validator.isEffective(detailInfo.getCurrentTime())) {
				lygItem.setCurTime(detailInfo.getCurrentTime());
			}
			if (infos.has("show")) {
				// The "show" object becomes a MediaInfo on the item; absent sub-keys leave its
				// defaults.
				JSONObject obj = infos.optJSONObject("show");
				if(obj != null) {
					MediaInfo mediaInfo = new MediaInfo();
					if(obj.has("img"))
						mediaInfo.setImageUrl(obj.optString("img"), 0, true);
					if(obj.has("content"))
						mediaInfo.setDescription(obj.optString("content"));
					if(obj.has("time")) 
						mediaInfo.setReleaseTime(obj.optString("time"));
					lygItem.setMediaInfo(mediaInfo);
				}
			}
			detailInfo.setLygItem(lygItem);
			if (infos.has("desc")) {
				detailInfo.setShortDesc(infos.optString("desc"));
			}
			if (infos.has("descurl")) {
				// descurl is relative: WCC_URL is prepended and RemoteServer's URL parameters
				// appended, e.g. "/d/1" becomes WCC_URL + "/d/1" + params.
				detailInfo.setDescUrl(WccConstant.WCC_URL + infos.optString("descurl") + RemoteServer.getUrlParams(context));
			}
			if (infos.has("winner")) {
				detailInfo.setWinners(infos.optString("winner"));
			}
			if (infos.has("rule")) {
				detailInfo.setShortRule(infos.optString("rule"));
			}
			if (infos.has("seckill")) {
				JSONObject obj = infos.optJSONObject("seckill");
				SeckillInfo seckillInfo = new SeckillInfo();
				// Seckill data is attached only when SeckillInfo.parser succeeds; it receives the
				// server time read above.
				if (SeckillInfo.parser(obj, seckillInfo, detailInfo.getCurrentTime())) {
					detailInfo.setSeckillInfo(seckillInfo);
				}
			}
			// Created outside the onsale check so the support block below writes into the same
			// object. That object is attached to detailInfo only when the onsale parse succeeded.
			OnSaleInfo saleInfo = new OnSaleInfo();
			if (infos.has("onsale")) {
				JSONArray array = infos.optJSONArray("onsale");
				if (OnSaleInfo.parser(array, saleInfo)) {
					detailInfo.setOnSaleInfo(saleInfo);
				}
			}
			if (infos.optJSONObject("support") != null) {
				JSONObject object = infos.optJSONObject("support");
				if (object.has("title")) {
					saleInfo.setSupportTitle(object.optString("title"));
				}
				if (object.has("id")) {
					saleInfo.setSupportId(object.optString("id"));
				}
				if (object.has("url")) {
					saleInfo.setSupportUrl(object.optString("url"));
				}
				if (object.has("type")) {
					saleInfo.setSupportType(object.optInt("type"));
				}
			}
			if (infos.has("comments")) {
				List<BehaviorInfo> comments = new ArrayList<BehaviorInfo>();
				// The comments list is attached whatever the parser returns, possibly empty.
				CommentInfoParser.parser(context, infos.optJSONArray("comments"), comments);
				detailInfo.setTopComments(comments);
			}
			if (infos.has("num")) {
				detailInfo.setCommentsNum(infos.optString("num"));
			}
			if (infos.has("share")) {
				JSONObject obj = infos.optJSONObject("share");
				if (obj != null) {
					ShareInfo shareInfo = new ShareInfo();
					if(obj.has("img")) {
						// The share image is kept both as a plain URL string and through
						// setImageUrl.
						shareInfo.setImgUrl(obj.optString("img"));
						shareInfo.setImageUrl(obj.optString("img"), 0, false);
					}
					if(obj.has("content")) 
						shareInfo.setContent(obj.optString("content"));
					if(obj.has("url")) 
						shareInfo.setShareUrl(obj.optString("url"));
					// The share title comes from the top-level "acname", not from the share
					// object.
					if (infos.has("acname")) {
						shareInfo.setShareTitle(infos.optString("acname"));
					}
					detailInfo.setShareInfo(shareInfo);
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
}
