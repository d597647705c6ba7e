/*
 * Holds one store's data, mostly as strings. A PurchasAble (Pearl) and a CouponInfo carry price,
 * buy-link and coupon data; setters that need them create them on first use, and getters return ""
 * or null when they are absent. Distances come from the store's coordinates and the static
 * UserLat/UserLng, which all instances share. Sorting through compareTo therefore depends on
 * setUserLocation having been called first. getHtmlDetails turns detail entries into an HTML
 * snippet, writeToParcel and CREATOR move a subset of fields in one fixed order, and Release calls
 * Release on nested objects before dropping them.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amap.api.location.core.GeoPoint;
import com.cydalia.brand.WccBrandItem;
import com.cydalia.mart.PosterDetailInfo;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class StoreInfo extends ImageAble implements Parcelable,Comparable<StoreInfo>
{
	String Id;
	String Name;
	String CityId;
	String Lat;
	String Lng;
	String Address;
	String OpenTime;
	String Phone;
	String BrandName;
	String BrandId;
	String attention;
	/**
	 * Holds text already converted by DataConverter.getDistanceCN in setStoreDistance, not a
	 * number; getDistance() ignores it and recomputes from the coordinates.
	 */
	String distance;
	String errorType;
	String adUrl;
	String activities;
	String disFirstId;
	String proFirstId;
	String proTime;
	String disTime;
	String updateTime;
	String couponTag;
	String posterTag;
	String buslineTag;
	String posterTitle;
	String posterType;
	String tip;
	String commentCount;

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
	
	String favTime;
	
	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getRemarkNew() {
		return remarkNew;
	}

	public void setRemarkNew(String remarkNew) {
		this.remarkNew = remarkNew;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getPosterType() {
		return posterType;
	}

	public void setPosterType(String posterType) {
		this.posterType = posterType;
	}



	String remarkNew;
	String remark;
	
	public String getProTimeStr() {
		return proTimeStr;
	}

	public void setProTimeStr(String proTimeStr) {
		this.proTimeStr = proTimeStr;
	}

	String proTimeStr;
	
	public String getProFirstId() {
		return proFirstId;
	}

	public void setProFirstId(String proFirstId) {
		this.proFirstId = proFirstId;
	}

	public String getDisFirstId() {
		return disFirstId;
	}

	public void setDisFirstId(String disFirstId) {
		this.disFirstId = disFirstId;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getFavTime() {
		return favTime;
	}

	public void setFavTime(String favTime) {
		this.favTime = favTime;
	}

	public String getCouponTag() {
		return couponTag;
	}

	public void setCouponTag(String couponTag) {
		this.couponTag = couponTag;
	}

	public String getPosterTag() {
		return posterTag;
	}

	public void setPosterTag(String posterTag) {
		this.posterTag = posterTag;
	}

	public String getBuslineTag() {
		return buslineTag;
	}

	public void setBuslineTag(String bustag) {
		this.buslineTag = bustag;
	}

	public String getProTime() {
		return proTime;
	}

	public void setProTime(String protime) {
		this.proTime = protime;
	}

	public String getDisTime() {
		return disTime;
	}

	public void setDisTime(String distime) {
		this.disTime = distime;
	}

	String discoupon;	

	String disType;

	public List<BusinessInfo> getBusinessInfo() {
		return businessInfo;
	}

	public void setBusinessInfo(List<BusinessInfo> businessInfo) {
		this.businessInfo = businessInfo;
	}

	/**
	 * Product, price and buy-link data; getCouponId, getPkid, getBuyLink and similar getters fall
	 * back to null or "" while it is unset.
	 */
	PurchasAble Pearl;
	CouponInfo Coupon;
	List<MediaInfo> details;
	List<PosterDetailInfo> posterList;
	List<MediaInfo> productList;
	List<BusinessInfo> businessInfo;

	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	List<BehaviorInfo> commentList;
	List<BehaviorInfo> myCommentList;
	String promotion;
	String promotionType;
	boolean showRedDot = false;

	public String getPosterTitle() {
		return posterTitle;
	}

	public void setPosterTitle(String posterTitle) {
		this.posterTitle = posterTitle;
	}

	

	public List<PosterDetailInfo> getPosterList() {
		return posterList;
	}

	public void setPosterList(List<PosterDetailInfo> posterList) {
		this.posterList = posterList;
	}



	public List<MediaInfo> getProductList() {
		return productList;
	}

	public void setProductList(List<MediaInfo> productList) {
		this.productList = productList;
	}

	public String getPromotion() {
		return promotion;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

	public String getPromotionType() {
		return promotionType;
	}

	public void setPromotionType(String promotionType) {
		this.promotionType = promotionType;
	}



	public String getDiscoupon() {
		return discoupon;
	}

	public void setDiscoupon(String discoupon) {
		this.discoupon = discoupon;
	}

	public String getDisType() {
		return disType;
	}

	public void setDisType(String disType) {
		this.disType = disType;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public List<BehaviorInfo> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<BehaviorInfo> commentList) {
		this.commentList = commentList;
	}

	public List<BehaviorInfo> getMyCommentList() {
		return myCommentList;
	}

	public void setMyCommentList(List<BehaviorInfo> myCommentList) {
		this.myCommentList = myCommentList;
	}

	public String getStoreDistance() {
		return distance;
	}

	public void setStoreDistance(String distance) {
		// The input is converted before it is stored, so getStoreDistance returns the converted
		// text, not the raw value passed in.
		this.distance = DataConverter.getDistanceCN(distance);
	}

	public String getActivities() {
		return activities;
	}

	public void setActivities(String activities) {
		this.activities = activities;
	}

	public String getId()
    {
    	return Id;
    }

	public void setId(String id) {
		Id = id;
	}

	public String getName()
    {
    	return Name;
    }

	public void setName(String name) {
		// The name goes through DataConverter.ReplaceSpace before it is stored, so getName may
		// differ from the value passed in.
		Name = DataConverter.ReplaceSpace(name);
	}



	public String getCouponId()
    {
    	// Returns null with no coupon. setCouponId creates an empty CouponInfo, so an id can be
    	// kept without a full coupon.
    	return (Coupon == null) ? null:Coupon.getID();
    }

	public void setCouponId(String couponId) {
		if (Coupon == null)
			Coupon = new CouponInfo();
		Coupon.setID(couponId);
	}

	public void setCoupon(CouponInfo coupon)
    {
    	Coupon = coupon;
    }
    
    public CouponInfo getCoupon()
    {
    	return Coupon;
    }
	
	public String getCityId()
    {
    	return CityId;
    }

	public void setCityId(String cityId) {
		CityId = cityId;
	}

    public PurchasAble getProduct()
    {
    	return Pearl;
    }

	public void setProduct(PurchasAble product) {
		Pearl = product;
	}

    public String getPkid()
    {
    	// Returns "" rather than null when no Pearl is set.
    	return (Pearl == null) ? "":Pearl.getPearlId2(); 
    }

	public String getProductDescritpion() {
		// Returns "" both when Pearl is missing and when Validator rejects its description.
		return (Pearl == null || !Validator.isEffective(Pearl.getDescrip())) ? ""
				: Pearl.getDescrip();
	}

	private String getCurrencySymbol() {
		return (Pearl == null) ? "" : Pearl.getCurrencySymbol();
	}

	public void setCurrencySymbolById(String currencyId) {
		if (Pearl == null)
			Pearl = new PurchasAble();
		Pearl.setCurrencySymbolById(currencyId);
	}

	public String getDecimalPrice()
    {
    	String price = (Pearl == null) ? "":Pearl.getLowerPrice();
    	// With a lower price of "12.5", the result is Pearl's currency symbol followed by "12.5".
    	// A missing Pearl or a rejected price gives "", so a symbol is never returned alone.
    	return (Validator.isEffective(price)) ? (getCurrencySymbol()+price):"";
    }
	
	public void setDecimalPrice(String price)
    {
		if (Pearl == null)
			Pearl = new PurchasAble();
    	Pearl.setLowerPrice(price);
    }
	
	/**
	 * Unlike setDecimalPrice, this converts integer text with IntegerToDecimal and stores it
	 * through setDecimalLowerPrice.
	 */
	public void setDecimalPriceWithZero(String price) {
		if (Pearl == null)
			Pearl = new PurchasAble();
		Pearl.setDecimalLowerPrice(DataConverter
				.IntegerToDecimal(price));
    }
    
    public void setIntegerPrice(String price)
    {
    	// Integer text is converted first and then takes the same path as setDecimalPrice, through
    	// setLowerPrice.
    	setDecimalPrice(DataConverter.IntegerToDecimal(price));
    }
    
    public boolean isRushable()
    {
    	// True only for the PEARL_IN_MALL brand type. isOrderable covers the other brand types,
    	// and both are false while Pearl is null.
    	return (Pearl != null && Pearl.getBrandType() == WccBrandItem.BrandType.PEARL_IN_MALL);
    }
    /** The store's pearl can be ordered through the app: it is there and is no seckill. */
    public boolean isOrderable()
    {
    	return Pearl != null && Pearl.getBrandType() != WccBrandItem.BrandType.PEARL_IN_MALL;
    }
    public String getBuyLink()
    {
    	return (Pearl == null) ? "":Pearl.getSpecialUrl();
    }
	
	public void setBuyLink(String buyLink) {
		if (Validator.isEffective(buyLink)) {
			if (Pearl == null)
				Pearl = new PurchasAble();
			Pearl.setSpecialUrl(buyLink.replace("wccb://", "http://"));
		}
	}
	
	public String getBrandName()
	{
		return BrandName;
	}
	
	public void setBrandName(String mallName){
		BrandName = mallName;
	}
	


	public String getBrandId() {
		return BrandId;
	}

	public void setBrandId(String mallId) {
		BrandId = mallId;
	}

	public boolean isShowRedDot() {
		return showRedDot;
	}

	public void setShowRedDot(boolean showRedDot) {
		this.showRedDot = showRedDot;
	}

	
	public double getDistance()
	{
		// Measures from the static user position, so the result changes for every instance after
		// setUserLocation.
		return getDistance(UserLat, UserLng, Lat, Lng);
	}
	
	public double getDistance(double curlat, double curlng)
	{
		// Goes through getDoubleLat/getDoubleLng, which pass fallback coordinates to parseDouble.
		// The no-argument getDistance instead parses Lat and Lng in the private overload below.
		return DataConverter.GetDistance(curlat, curlng, getDoubleLat(), getDoubleLng());
	}
	private double getDistance(double lat1,double lng1,String strlat2,String strlng2)
	{
		// Stays -1 if parsing or the distance call throws, since the catch swallows the exception.
		double distance = -1;
		try{
			double lat2 = DataConverter.parseDouble(strlat2);
			double lng2 = DataConverter.parseDouble(strlng2); 
			distance = DataConverter.GetDistance(lat1, lng1, lat2, lng2);
		}
		catch(Exception e) {}
		
		return distance;
	}
	public String getDistanceCN() {
		return getDistanceCN(UserLat, UserLng);
	}

	public String getDistanceCN(double curlat, double curlng) {
		return DataConverter.getDistanceCN(curlat, curlng, getDoubleLat(),
				getDoubleLng());
	}
	
	public double getDoubleLat()
	{
		// 31.20 is passed to parseDouble as the second argument; it equals the starting value of
		// UserLat.
		return DataConverter.parseDouble(Lat, 31.20);
	}
	
	public String getLat()
    {
    	return Lat;
    }

	public void setLat(String lat) {
		Lat = lat;
	}

	public double getDoubleLng()
	{
		// 121.6 is passed the same way and equals the starting value of UserLng.
		return DataConverter.parseDouble(Lng, 121.6);
	}
	
	public String getLng()
    {
    	return Lng;
    }

	public void setLng(String lng) {
		Lng = lng;
	}

	public String getAddress()
    {
    	return Address;
    }

	public void setAddress(String address) {
		Address = address;
	}

	public String getOpenTime()
    {
    	return OpenTime;
    }

	public void setOpenTime(String openTime) {
		OpenTime = openTime;
	}



	public String getPhone()
    {
    	return Phone;
    }

	public void setPhone(String phone) {
		Phone = phone;
	}



	/**
	 * Static and shared by all instances; it starts at the same coordinates that getDoubleLat and
	 * getDoubleLng pass as fallbacks.
	 */
	public static double UserLat = 31.20,UserLng = 121.60;
	
	public static void setUserLocation(double lat,double lng)
	{
		UserLat = lat;
		UserLng = lng;
	}

	public GeoPoint getGeoPoint()
    {
		// GeoPoint takes integer microdegrees: 31.20 becomes 31200000 and 121.6 becomes 121600000.
		// The int cast truncates toward zero.
		return new GeoPoint((int)(getDoubleLat() * 1E6),(int)(getDoubleLng() * 1E6));
    }

	public List<MediaInfo> getDetails() {
		return details;
	}

	public String getHtmlDetails() {
		// Details are filled lazily. When the list is empty, entries for address, opening time and
		// phone are appended, in that order, for each value Validator accepts. After that the list
		// is non-empty, so later changes to those fields do not show here.
		if (details == null)
			details = new ArrayList<MediaInfo>();
		int size = details.size();
		if (size <= 0) {
			if (Validator.isEffective(getAddress())) {
				MediaInfo media = new MediaInfo();
				media.setType("");
				media.setTitle("地址:");
				media.setDescription(getAddress());
				details.add(media);
			}
			if (Validator.isEffective(getOpenTime())) {
				MediaInfo media = new MediaInfo();
				media.setType("");
				media.setTitle("营业时间:");
				media.setDescription(getOpenTime());
				details.add(media);
			}
			if (Validator.isEffective(getPhone())) {
				MediaInfo media = new MediaInfo();
				// Type "4" marks the phone entry, so the loop below renders it as a tel: link.
				media.setType("4");
				media.setTitle("电话:");
				media.setDescription(getPhone());
				details.add(media);
			}
		}
		size = details.size();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < size; i++) {
			MediaInfo media = details.get(i);
			// Title and description are HTML-encoded before use. A null value becomes the literal
			// text "null" through String.valueOf.
			String title = htmlText(media.getTitle());
			String description = htmlText(media.getDescription());
			// Type "4" gives a tel: link, "1" a plain href, "5" a mailto: link, and any other type
			// the bold title followed directly by the description.
			if ("4".equals(media.getType())) {
				builder.append("<p><strong>"
						+ title
						+ "</strong> <a href=\"tel: "
						+ description
						+ "\" style=\"color: #0000FF;\"><span style=\"font-size: 10pt\">"
						+ description
						+ "</span></a></p>");
			} else if ("1".equals(media.getType())) {
				builder.append("<p><strong>"
						+ title
						+ "</strong> <a href=\""
						+ description
						+ "\" style=\"color: #0000FF;\"><span style=\"font-size: 10pt\">"
						+ description + "</span></a></p>");
			}else if("5".equals(media.getType())){
				builder.append("<p><strong>"
						+ title
						+ "</strong> <a href=\"mailto: "
						+ description
						+ "\" style=\"color: #0000FF;\"><span style=\"font-size: 10pt\">"
						+ description
						+ "</span></a></p>");
			}
			 else {
				// No space is inserted between title and description here; the titles built above
				// end with a colon.
				builder.append("<p><strong>" + title + "</strong>"
						+ description + "</p>");
			}
		}
		return builder.toString();
	}

	private static String htmlText(String text) {
		return TextUtils.htmlEncode(String.valueOf(text));
	}
	
	public void setDetails(List<MediaInfo> details) {
		this.details = details;
	}
	
	
	@Override
    public void Release()
	{
		// Lets ImageAble release its own state before this object's children are handled.
		super.Release();
		
		// Each child is released before the list is cleared and set to null. The same order is
		// used for the other lists below.
		if (details != null) {
			for (MediaInfo mediainfo : details) {
				mediainfo.Release();
			}
			details.clear();
			details = null;
		}
		if (Pearl != null) {
			Pearl.Release();
			Pearl = null;
		}
		if (Coupon != null) {
			Coupon.Release();
			Coupon = null;
		}
		if (posterList != null) { 
			for (ImageAble postAble : posterList) {
				postAble.Release();
			}
			posterList.clear();
			posterList = null;
		}
		if (productList != null) { 
			for (MediaInfo productMediaInfo : productList) {
				productMediaInfo.Release();
			}
			productList.clear();
			productList = null;
		}
		if (commentList != null) { 
			for (ImageAble postAble : commentList) {
				postAble.Release();
			}
			commentList.clear();
			commentList = null;
		}
		// Entries here are cleared and dropped without calling Release on them.
		if (businessInfo != null) {
			businessInfo.clear();
			businessInfo = null;
		}
	}
	
	@Override
	public int compareTo(StoreInfo another) {
		// Orders nearest first by getDistance(). A store whose coordinates fail to parse yields -1
		// and so sorts before every store with a real distance.
		return ((getDistance() < another.getDistance()) ? -1 : ((getDistance() > another
				.getDistance()) ? 1 : 0));
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// Only Pearl's lower price travels through the parcel; other Pearl data, Coupon and all
		// lists except details are not written.
		String pearlPrice = null;
		if(Pearl != null){
			pearlPrice = Pearl.getLowerPrice();
		}
		
		// The array index order is the wire format. createFromParcel reads indexes 0 to 10 in the
		// same order, so adding a field means changing both sides.
		String[] Strdata = new String[] { Id, Name,BrandName,BrandId,Lat,Lng,pearlPrice,getImageUrl(),getAddress(),getOpenTime(),getPhone() };
		dest.writeStringArray(Strdata);
		// Written after the string array; the reader must read it in that same position.
		dest.writeTypedList(details);
	}
	
	
	public static final Parcelable.Creator<StoreInfo> CREATOR = new Parcelable.Creator<StoreInfo>(){
		
		@Override
		public StoreInfo createFromParcel(Parcel source) {
			
			StoreInfo info = new StoreInfo();
			
			// The length must match the 11 strings written; Parcel.readStringArray throws when the
			// stored length differs from the array passed in.
			String[] Strdata = new String[11];
			source.readStringArray(Strdata);
			// A failure while applying fields is printed and skipped, so a partly filled store is
			// still returned and the details are still read.
			try{
				
				info.setId(Strdata[0]);
				info.setName(Strdata[1]);
				info.setBrandName(Strdata[2]);
				info.setBrandId(Strdata[3]);
				info.setLat(Strdata[4]);
				info.setLng(Strdata[5]);
				// Pearl is created only when a price was written.
				if (Strdata[6] != null)
					info.setDecimalPrice(Strdata[6]);
				info.setImageUrl(Strdata[7],true);
				info.setAddress(Strdata[8]);
				info.setOpenTime(Strdata[9]);
				info.setPhone(Strdata[10]);
				
			}catch(Exception e){e.printStackTrace();}
			 
			// A fresh list receives the entries so that setDetails always gets a non-null list
			// from this path.
			List<MediaInfo> details = new ArrayList<MediaInfo>(); 
			source.readTypedList(details, MediaInfo.CREATOR);
			
			info.setDetails(details);
			return info;
		}

		@Override
		public StoreInfo[] newArray(int size) {
			
			return new StoreInfo[size];
		}
		
	};
}
