/*
 * Adds scan-history, inspection and price fields to the detail type and lets a commodity pass
 * between Android components as a Parcelable. Its Details field hides the parent's field of the
 * same name, and its register-info accessors use its own RegisterInfo field. Inherited code such
 * as parserDetail therefore stores into this class's fields through the overridden setters. The
 * scan time is kept as a Date and converted through VeDate for display and elapsed seconds. Only
 * eight strings, the store and the image URLs cross a parcel. Release frees the lists this class
 * adds after the parent's own cleanup.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.VeDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommodityInfo extends CommodityDetailInfo  implements Parcelable {

	String TimeStamp;
	String Category;//产品类别
	String CategoryID;
	
	/**
	 * Set either from a date string by setScanTime or from a second count by setElapseTime. Every
	 * scan-time getter below reads it.
	 */
	Date ScanTime;// 扫描时间					我的扫描记录
	String ScanCount;//扫描次数
	String ScanCity;//扫描城市
	
	String InspectResult; // 质检结果 								//我的扫描记录小图标
	String InspectID; // 曝光的质检编号

	public String getInspectID() {
		return InspectID;
	}

	public void setInspectID(String inspectID) {
		InspectID = inspectID;
	}
	
	String expectedPrice;//参考价格
	String priceInfo;//价格信息
	String otherInfo;//其他
	
	
	public String getExpectedPrice() {
		return expectedPrice;
	}

	public void setExpectedPrice(String expectedPrice) {
		this.expectedPrice = expectedPrice;
	}

	public String getPriceInfo() {
		return priceInfo;
	}

	public void setPriceInfo(String priceInfo) {
		this.priceInfo = priceInfo;
	}

	public String getOtherInfo() {
		return otherInfo;
	}

	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}

	
	public String getReducePriceTime() {
		return reducePriceTime;
	}

	public void setReducePriceTime(String reducePriceTime) {
		this.reducePriceTime = reducePriceTime;
	}

	String reducePriceTime;
	

	

	String CheapCampsNums; // 便宜派
	String ExpensiveCampsNums; // 土豪派
	String NormalCampsNums; // 中间派
	String RegisterInfo; // 注册信息
	String RegisterID; // 注册 号
	String Manufacturer; // 生产商
	String Description; // 描述
	String actionId;
	List<InspectResultInfo> Inspects;// 质检信息
	List<MediaInfo> MediaReports;// 其它报告
	/**
	 * Hides CommodityDetailInfo.Details, and the overridden getDetails and setDetails below use
	 * this field. The parent's field of that name is a separate field, read only by the parent's
	 * own code.
	 */
	List<MediaInfo> Details;// 详情信息
	String MedFactory; // 厂商
	String rotate360WebUrl; // 产品实物360定位角度视频
	String OTC; // otc type

	/** 临时放置扫描结果客户端时间 */
	int ElapseTime;
	
	boolean hasOtherPromos = false;

	/**
	 * Forwards the listener to the image object only when one exists. With no image, the listener
	 * is not kept anywhere.
	 */
	@Override
	public void setImageUpdateListener(OnImageUpdateListener listener) {
		if (Img != null) {
			Img.setImageUpdateListener(listener);

		}

	}

	public boolean hasOtherPromos() {
		return hasOtherPromos;
	}

	/**
	 * Only the string "1" sets the flag; null and every other value clear it.
	 */
	public void setHasOtherPromos(String HasOtherPromos) {
		if ("1".equals(HasOtherPromos)) {
			hasOtherPromos = true;
		} else
			hasOtherPromos = false;
	}

	public String getScanCity() {
		return ScanCity;
	}

	public void setScanCity(String scanCity) {
		ScanCity = scanCity;
	}

	public String getScanCount() {
		return ScanCount;
	}

	public void setScanCount(String scanCount) {
		ScanCount = scanCount;
	}

	
	
	public String getElapseTime() {
		return VeDate.getElapseTimeCN(ScanTime);
	}
	public String getScanDay() {
		return VeDate.getDay(ScanTime);
	}
	public String getScanDate() {
		return VeDate.getYYMMDDHHMMSS(ScanTime);
	}
	
	/**
	 * Seconds between the scan time and now, as worked out by VeDate, cast to int.
	 */
	public int getElapseTimeBySeconds() {
		return (int) VeDate.getElapseTimeBySeconds(ScanTime);
	}
	public int getElapseTimeBySeconds(Date now) {
		return (int) VeDate.getElapseTimeBySeconds(now,ScanTime);
	}
	
	/**
	 * Replaces the scan time with a Date that VeDate derives from elapseTime seconds and the
	 * current time. The overload below uses a caller-given time instead.
	 */
	public void setElapseTime(int elapseTime) {
		ScanTime = VeDate.getExpectDateBySeconds(elapseTime);
	}
	public void setElapseTime(Date now, int elapseTime) {
		ScanTime = VeDate.getExpectDateBySeconds(now, elapseTime);
	}

	/**
	 * Tries the full date-time parse first and falls back to the date-only parse when that returns
	 * null. If both return null, ScanTime is null.
	 */
	public void setScanTime(String date) {
		//格式化时间可能有的格式为"yyyy-MM-dd"
		ScanTime =  VeDate.StrToDateTime(date);
		if (ScanTime ==null) {
			ScanTime = VeDate.strToDate(date);
		}
	}



	public String getTimeStamp() {
		return TimeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}
	public String getCategory() {
		return Category;
	}

	public void setCategory(String myCategory) {
		this.Category = myCategory;
	}
	public String getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}

	/**
	 * The mall name is kept as the brand name of the store object. Returns null when no store is
	 * set.
	 */
	public String getMyMallName() {
		return mStore!=null?mStore.getBrandName():null;
	}

	/**
	 * Creates an empty StoreInfo on first use. An existing store is kept and only its brand name
	 * changes.
	 */
	public void setMyMallName(String myMallName) {
		if (mStore==null) {
			mStore=new StoreInfo();
		}
		mStore.setBrandName(myMallName);
	}

	public InspectResultInfo getFirstInspectResultInfo(){
		return Inspects != null && Inspects.size() > 0 ? Inspects.get(0) : null;
	}
	public String getInspectResult() {
		return InspectResult;
	}

	public void setInspectResult(String inspectResult) {
		InspectResult = inspectResult;
	}

	/**
	 * Both accessors use this class's RegisterInfo field, so for a CommodityInfo the value
	 * parserDetail reads from "reg" lands here.
	 */
	@Override
	public String getRegisterInfo() {
		return RegisterInfo;
	}

	@Override
	public void setRegisterInfo(String registerInfo) {
		RegisterInfo = registerInfo;
	}

	public String getRegisterID() {
		return RegisterID;
	}

	public void setRegisterID(String registerID) {
		RegisterID = registerID;
	}

	public String getManufacturer() {
		return Manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		Manufacturer = manufacturer;
	}

	/** The action a compare result names for the commodity's page (its "actionid"). */
	public String getActionId() {
		return actionId;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getRotate360WebUrl() {
		return rotate360WebUrl;
	}

	public void setRotate360WebUrl(String webUrl) {
		this.rotate360WebUrl = webUrl;
	}

	/**
	 * Only "1" counts as OTC. getOTCtype maps "1" to "OTC", "0" to the prescription-drug label,
	 * and anything else, null included, to an empty string.
	 */
	public boolean isOTC() {
		return "1".equals(OTC);
	}

	public String getOTCtype() {
		return "1".equals(OTC) ? "OTC" : "0".equals(OTC) ? "处方药" : "";
	}

	public void setOTC(String oTC) {
		OTC = oTC;
	}

	public String getMedFactory() {
		return MedFactory;
	}

	public void setMedFactory(String medFactory) {
		MedFactory = medFactory;
	}

	public String getCheapCampsNums() {
		return CheapCampsNums;
	}

	public void setCheapCampsNums(String cheapCampsNums) {
		CheapCampsNums = cheapCampsNums;
	}

	public String getExpensiveCampsNums() {
		return ExpensiveCampsNums;
	}

	public void setExpensiveCampsNums(String expensiveCampsNums) {
		ExpensiveCampsNums = expensiveCampsNums;
	}

	public String getNormalCampsNums() {
		return NormalCampsNums;
	}

	public void setNormalCampsNums(String normalCampsNums) {
		NormalCampsNums = normalCampsNums;
	}

	public List<InspectResultInfo> getInspects() {
		return Inspects;
	}

	public void setInspects(List<InspectResultInfo> inspects) {
		Inspects = inspects;
	}

	public int getSizeOfInspects() {
		return Inspects == null ? 0 : Inspects.size();
	}

	/**
	 * Returns null for a missing list or an index outside 0..size-1 instead of throwing.
	 */
	public InspectResultInfo getInspectResult(int position) {
		return Inspects != null && position >= 0 && position < Inspects.size() ? Inspects.get(position)
				: null;
	}

	public List<MediaInfo> getMediaReports() {
		return MediaReports;
	}

	public void setMediaReports(List<MediaInfo> mediaReports) {
		MediaReports = mediaReports;
	}

	public int getSizeOfMediaReports() {
		return MediaReports == null ? 0 : MediaReports.size();
	}

	public MediaInfo getMediaReport(int position) {
		return MediaReports != null && position >= 0
				&& position < MediaReports.size() ? MediaReports.get(position)
				: null;
	}

	@Override
	public List<MediaInfo> getDetails() {
		return Details;
	}

	@Override
	public void setDetails(List<MediaInfo> details) {
		Details = details;
	}

	/**
	 * These use the same inherited field as the parent, so the overrides do not change where the
	 * pictures are stored.
	 */
	@Override
	public List<ImageAble> getInspectReportPics() {
		return InspectReportPics;
	}

	@Override
	public void setInspectReportPics(List<ImageAble> inspectReportPics) {
		InspectReportPics = inspectReportPics;
	}

	/** 质量检测图片 */
	public List<String> getInspectReportPicsUrls() {
		if (InspectReportPics != null) {
			int len = InspectReportPics.size();
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < len; i++) {
				list.add(InspectReportPics.get(i).getImageUrl());
			}
			return list;
		}
		return null;
	}

	

	/**
	 * The key is the product id from getPkid.
	 */
	public String getKey() {
		return getPkid();
	}
	
	
	
	public CommodityInfo() {

	}

	/**
	 * The parent frees its own lists first. This then frees Inspects, MediaReports and this
	 * class's Details, and clears the scan time.
	 */
	@Override
	public void Release() {
		super.Release();
		if (Inspects != null) {
			for (InspectResultInfo subObj : Inspects) {
				subObj.Release();
			}
			Inspects.clear();
			Inspects = null;
		}

		if (MediaReports != null) {
			for (MediaInfo subObj : MediaReports) {
				subObj.Release();
			}
			MediaReports.clear();
			MediaReports = null;
		}

		if (Details != null) {
			for (MediaInfo subObj : Details) {
				subObj.Release();
			}
			Details.clear();
			Details = null;
		}
		ScanTime = null;
	}

	/**
	 * Reads back exactly what writeToParcel writes, in the same order: an 8-string array, a
	 * one-element StoreInfo array, then the image URL list. Android's readStringArray and
	 * readTypedArray require the written length. Adding a parceled string therefore means changing
	 * the 8 here and the array in writeToParcel together.
	 */
	public static final Parcelable.Creator<CommodityInfo> CREATOR = new Parcelable.Creator<CommodityInfo>() {

		@Override
		public CommodityInfo createFromParcel(Parcel source) {
			CommodityInfo infos = new CommodityInfo();
			String[] Strdata = new String[8];
			StoreInfo[] Dissdata = new StoreInfo[1];
			List<String> urls = new ArrayList<String>();
			source.readStringArray(Strdata);
			source.readTypedArray(Dissdata, StoreInfo.CREATOR);
			source.readStringList(urls);
			// If a setter throws, the error is logged and the partly filled object is still
			// returned.
			try {
				infos.setBarcode(Strdata[0]);
				infos.setName(Strdata[1]);
				infos.setCategory(Strdata[2]);
				infos.setSpecification(Strdata[3]);
				infos.setManufacturer(Strdata[4]);
				infos.setDescription(Strdata[5]);
				infos.setPkid(Strdata[6]);
				infos.setInspectResult(Strdata[7]);
				infos.setStoreInfo(Dissdata[0]);
				infos.setImageUrl(urls, true);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return infos;
		}

		@Override
		public CommodityInfo[] newArray(int size) {
			return new CommodityInfo[size];
		}
	};

	/**
	 * 0 because the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * createFromParcel reads these strings by position: barcode, name, category, specification,
	 * manufacturer, description, id, inspect result. Fields not written here, such as Inspects or
	 * ScanTime, are absent from the rebuilt object.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		String[] strdata = { Barcode, Name, Category, Specification, Manufacturer, Description, Pkid, InspectResult };

		// Always a one-element array, so the reader's fixed size matches. A null store is written
		// as a null element and read back as null.
		StoreInfo[] Dissdata = { mStore };
		dest.writeStringArray(strdata);
		dest.writeTypedArray(Dissdata, flags);
		dest.writeStringList(getImageUrls());
	}



	

	/** Of an inspected (exposed) product: when and by whom it was inspected, the report's link,
	 * the production date and the approval number. */
	String InspectDate, InspectSource, InspectSourceLink, ManufactureDate, ApprovalID;

	public String getInspectDate() {
		return InspectDate;
	}

	public void setInspectDate(String date) {
		InspectDate = date;
	}

	public String getInspectSource() {
		return InspectSource;
	}

	public void setInspectSource(String source) {
		InspectSource = source;
	}

	public String getInspectSourceLink() {
		return InspectSourceLink;
	}

	public void setInspectSourceLink(String link) {
		InspectSourceLink = link;
	}

	public String getManufactureDate() {
		return ManufactureDate;
	}

	public void setManufactureDate(String date) {
		ManufactureDate = date;
	}

	public String getApprovalID() {
		return ApprovalID;
	}

	public void setApprovalID(String id) {
		ApprovalID = id;
	}
}
