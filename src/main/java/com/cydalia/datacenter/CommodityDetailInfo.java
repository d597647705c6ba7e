/*
 * Adds detail-page fields to the product data and fills them from a server JSON reply through the
 * static parserDetail. Parsing copies scalar fields, builds lists of report images, detail media
 * and other-info entries, and hands two banner arrays to the shared AdvertisementManager. One call
 * therefore changes both the commodity and app-wide state: login and points in WccConfigure, and
 * the advertisements. setCollected and setClaimed forward changes to an optional
 * OnUserCenterDatasChangeListener. Release frees every owned list and child object and drops that
 * listener.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.franchiser.FranchiserOriginInfo;
import com.cydalia.listener.OnUserCenterDatasChangeListener;
import com.cydalia.util.FileManager;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class CommodityDetailInfo extends ProductInfo {
	
	String registerInfo; // 注册信息
	String CurOwner; // 当前拥有者
	String CurOwnerId; // 拥有者Id
	String NewOwnerCost; // 更换所有者所需珍珠数量
	String UserPoints; // 用户珍珠数量
	boolean isCollected = false; // 是否已收藏
	boolean is200 = false; // 是否包200保
	boolean IsUnCertificated = false;// 是否无产品资质
	List<ImageAble> InspectReportPics;// 检测报告图片
	List<MediaInfo> OtherDetails;// 其它详情信息
	List<MediaInfo> Details;// 详情信息
	String MadePlace;// 产地
	FranchiserOriginInfo originInfo;// 来源
	WccDictionaryItem dictionaryItem;
	String qsreportTitle;
	String factoryCode;// 生产批号
	String descriptionUrl; // 商品描述url
	
	
	public String getQsreportTitle() {
		return qsreportTitle;
	}

	public void setQsreportTitle(String qsreportTitle) {
		this.qsreportTitle = qsreportTitle;
	}

	public String getDescriptionUrl() {
		return descriptionUrl;
	}

	public void setDescriptionUrl(String descriptionUrl) {
		this.descriptionUrl = descriptionUrl;
	}

	public String getFactoryCode() {
		return factoryCode;
	}

	public void setFactoryCode(String factoryCode) {
		this.factoryCode = factoryCode;
	}

	public String getRegisterInfo() {
		return registerInfo;
	}

	public void setRegisterInfo(String registerInfo) {
		this.registerInfo = registerInfo;
	}

	/**
	 * Optional observer told about collect and claim changes. Release sets it back to null.
	 */
	OnUserCenterDatasChangeListener mlistener = null;

	public void setUserDatasChangeListener(
			OnUserCenterDatasChangeListener listener) {
		mlistener = listener;
	}

	public String getMadePlace() {
		return MadePlace;
	}

	public void setMadePlace(String madePlace) {
		MadePlace = madePlace;
	}

	public String getCurOwner() {
		return CurOwner;
	}

	public void setCurOwner(String curOwner) {
		CurOwner = curOwner;
	}

	public String getCurOwnerId() {
		return CurOwnerId;
	}

	public void setCurOwnerId(String curOwnerId) {
		CurOwnerId = curOwnerId;
	}

	public String getNewOwnerCost() {
		return NewOwnerCost;
	}

	public void setNewOwnerCost(String newOwnerCost) {
		NewOwnerCost = newOwnerCost;
	}

	public String getUserPoints() {
		return UserPoints;
	}

	public void setUserPoints(String userPoints) {
		UserPoints = userPoints;
	}

	public boolean isCollected() {
		return isCollected;
	}

	/**
	 * Stores the flag and then reports it to the listener. parserDetail calls this too, so a
	 * listener attached before parsing is notified during the parse.
	 */
	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
		if (mlistener != null) {
			mlistener.OnMyCollectUpdate(this, isCollected);
		}
	}

	/**
	 * The claim state is not stored on this object. The value only goes to the listener, and with
	 * no listener the call does nothing.
	 */
	public void setClaimed(boolean isClaimed) {
		if (mlistener != null) {
			mlistener.OnMyClaimUpdate(this, isClaimed);
		}
	}

	public boolean is200() {
		return is200;
	}

	public void setIs200(boolean is200) {
		this.is200 = is200;
	}

	public boolean isUnCertificated() {
		return IsUnCertificated;
	}

	public void setIsUnCertificated(boolean isUnCertificated) {
		IsUnCertificated = isUnCertificated;
	}

	public List<ImageAble> getInspectReportPics() {
		return InspectReportPics;
	}

	public void setInspectReportPics(List<ImageAble> inspectReportPics) {
		InspectReportPics = inspectReportPics;
	}

	public List<MediaInfo> getOtherDetails() {
		return OtherDetails;
	}

	public void setOtherDetails(List<MediaInfo> otherDetails) {
		OtherDetails = otherDetails;
	}

	public List<MediaInfo> getDetails() {
		return Details;
	}

	public void setDetails(List<MediaInfo> details) {
		Details = details;
	}

	public FranchiserOriginInfo getOriginInfo() {
		return originInfo;
	}

	public void setOriginInfo(FranchiserOriginInfo originInfo) {
		this.originInfo = originInfo;
	}

	public WccDictionaryItem getDictionaryItem() {
		return dictionaryItem;
	}

	public void setDictionaryItem(WccDictionaryItem dictionaryItem) {
		this.dictionaryItem = dictionaryItem;
	}

	/**
	 * Calls the parent's Release first. It then releases each child of every owned list before
	 * clearing and nulling that list, so the getters return null afterwards. The listener is
	 * dropped last.
	 */
	@Override
	public void Release() {
		super.Release();
		if (InspectReportPics != null) {
			for (ImageAble subObj : InspectReportPics) {
				subObj.Release();
			}
			InspectReportPics.clear();
			InspectReportPics = null;
		}

		// 百科
		if (dictionaryItem != null) {
			dictionaryItem.Release();
			dictionaryItem = null;
		}

		if (Details != null) {
			for (MediaInfo subObj : Details) {
				subObj.Release();
			}
			Details.clear();
			Details = null;
		}
		if (OtherDetails != null) {
			for (MediaInfo subObj : OtherDetails) {
				subObj.Release();
			}
			OtherDetails.clear();
			OtherDetails = null;
		}

		if (originInfo != null) {
			originInfo.Release();
			originInfo = null;
		}
		mlistener = null;
	}

	
	
	
	public CommodityDetailInfo() {

	}

	
	
	
	/**
	 * Returns false at once for a null string or target, and false if anything outside the two
	 * inner try blocks throws. Fields are set as parsing proceeds, so a failure leaves
	 * commodityInfo partly filled rather than untouched. Returns true only after every section has
	 * been read.
	 */
	public static boolean parserDetail(Context app, String strJson,	CommodityDetailInfo commodityInfo) {
		if ((strJson == null) || (commodityInfo == null)) {
			return false;
		}
		try {
			JSONObject infos = JSONObject.parseObject(strJson);
			// Error code and message are copied first, so the caller can read the server's error
			// even when later parsing fails.
			commodityInfo.setErrorType(infos.optString("errno"));
			commodityInfo.setMessage(infos.optString("msg"));
			// Image failures are swallowed here, so a bad "img" object does not stop the rest of
			// the detail from being read.
			try {
				List<String> Urls = new ArrayList<String>();
				ImageUrlParser.parser(infos.getJSONObject("img"), Urls);
				commodityInfo.setImageUrl(Urls, 1, true);				
			} catch (Exception e) {
			}

			// 产品名
			commodityInfo.setName(infos.optString("name"));
			// "origin" is used twice: here as the made place, and below as an other-details entry.
			commodityInfo.setMadePlace(infos.optString("origin"));
			commodityInfo.setSpecification(infos.optString("spec"));
			commodityInfo.setCurOwner(infos.optString("owner"));
			commodityInfo.setCurOwnerId(infos.optString("ownerid"));
			commodityInfo.setNewOwnerCost(infos.optString("points"));

			// 登录状态改变
			String isLogin = infos.optString("login");
			// A "login" of "0" logs the user out through WccConfigure. Any other value leaves the
			// login state alone.
			if ("0".equals(isLogin)) {
				WccConfigure.setUserLoginOut(app);
			}
			// Points are copied into both this object and WccConfigure only when
			// Validator.isEffective accepts the string. Otherwise the earlier values stay.
			if (Validator.isEffective(infos.optString("user_points"))) {
				commodityInfo.setUserPoints(infos.optString("user_points"));
				WccConfigure.setUserPoints(app, infos.optString("user_points"));
			}
			// Only the exact string "1" turns these flags on.
			commodityInfo.setIs200("1".equals(infos.optString("isr200")));
			commodityInfo.setCollected("1".equals(infos.optString("isfav")));
			// 判断产品资质标志
			commodityInfo.setIsUnCertificated("0".equals(infos.optString("qualified")));
			if (infos.has("qsreporttitle")) {
				commodityInfo.setQsreportTitle(infos.optString("qsreporttitle"));
			}
			// The new picture list replaces the old one only after every URL has been read. On an
			// error the trace is printed and the previous InspectReportPics stays.
			try {
				JSONArray qsreport = infos.getJSONArray("qsreport");
				int len = qsreport.length();
				List<ImageAble> pics = new ArrayList<ImageAble>();
				for (int idx = 0; idx < len; idx++) {
					ImageAble subObj = new ImageAble();
					// Each report picture gets the external and internal image directories before
					// its URL is set.
					subObj.setDirPath(FileManager.getExImagesPath(),FileManager.getInnerImagesPath());
					subObj.setImageUrl(qsreport.getString(idx), 0, true);
					pics.add(subObj);
				}
				commodityInfo.setInspectReportPics(pics);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 产品详情，注意是产品详情不是折扣详情
			if (infos.has("content")) {
				JSONArray detailsObj_new = infos.optJSONArray("content");
				List<MediaInfo> details_new = new ArrayList<MediaInfo>();
				int meidiaSize_new = detailsObj_new.length();
				MediaInfo detail_new;
				JSONObject detailItem_new;
				for (int idx = 0; idx < meidiaSize_new; idx++) {
					detail_new = new MediaInfo();
					detailItem_new = detailsObj_new.getJSONObject(idx);
					detail_new.setTitle(detailItem_new.getString("title"));
					detail_new.setImageUrl(detailItem_new.optString("imgurl"),0, true);
					detail_new.setDescription(detailItem_new.optString("desc"));
					details_new.add(detail_new);
				}
				commodityInfo.setDetails(details_new);
			}

			// 软文广告
			if (infos.has("bannersoft")) {
				JSONArray  advertise= infos.optJSONArray("bannersoft");
				MediaSheetInfo softdownure = new MediaSheetInfo();
				softdownure.setType(AdvertisementManager.AdvType.CommodityDetail1);
				if(AdvertisementInfoParser.parserArray(app, advertise, softdownure)){
					AdvertisementManager.getInstance(app).addAdvertises(softdownure);		
				}
			}
			
			// 启动页下载广告
			if (infos.has("banneradv")) {
				JSONArray  advertise= infos.optJSONArray("banneradv");
				MediaSheetInfo launch = new MediaSheetInfo();
				launch.setType(AdvertisementManager.AdvType.CommodityDetail2);
				if(AdvertisementInfoParser.parserArray(app, advertise, launch)){
					AdvertisementManager.getInstance(app).addAdvertises(launch);		
				}
			}
			// 商品描述url
			if (infos.has("descriptionurl")) {
				commodityInfo.setDescriptionUrl(infos.optString("descriptionurl"));
			}
			// 生产批号
			if (infos.has("mfcode")) {
				commodityInfo.setFactoryCode(infos.optString("mfcode"));
			}
			// 食品批准文号
			if (infos.has("reg")) {
				commodityInfo.setRegisterInfo(infos.optString("reg"));
			}

			// Always set, even when empty. Entries keep this order: factory (with its site when
			// "factoryurl" is present), then origin, then each "info" string. Example: "factory"
			// plus an "info" array of two strings and no "origin" gives three entries.
			List<MediaInfo> otherDetails = new ArrayList<MediaInfo>();

			// 生产企业
			if (infos.has("factory")) {
				MediaInfo otherDetail = new MediaInfo();
				otherDetail.setTitle(infos.optString("factory"));
				if (infos.has("factoryurl")) {
					otherDetail.setWebSite(infos.optString("factoryurl"));
				}
				otherDetails.add(otherDetail);
			}

			// 产地
			if (infos.has("origin")) {
				MediaInfo otherDetail = new MediaInfo();
				otherDetail.setTitle(infos.optString("origin"));
				otherDetails.add(otherDetail);
			}

			// 其它信息
			if (infos.has("info")) {
				JSONArray infoObject = infos.getJSONArray("info");
				int meidiaSize = infoObject.length();
				MediaInfo detail;
				for (int idx = 0; idx < meidiaSize; idx++) {
					detail = new MediaInfo();
					detail.setTitle(infoObject.getString(idx));
					otherDetails.add(detail);
				}
			}

			commodityInfo.setOtherDetails(otherDetails);

			// material 来源
			FranchiserOriginInfo originInfo = new FranchiserOriginInfo();
			if (FranchiserOriginInfo.parser(infos.optJSONArray("materials"),
					originInfo)) {
				commodityInfo.setOriginInfo(originInfo);
			}

			// 百科
			WccDictionaryItem dictionaryItem = new WccDictionaryItem();
			if (WccDictionaryItem.parser(app, infos.optJSONArray("baikes"),
					dictionaryItem)) {
				commodityInfo.setDictionaryItem(dictionaryItem);
			}

			return true;

		} catch (Exception ex) {

		}
		return false;
	}
	
}
