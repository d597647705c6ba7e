/*
 * Holds the display data for one coupon, plus a list of kept coupons when the object is used as a
 * user's coupon list. The coupon kind is an int from CouponType stored in mCouponType. Parcel
 * transfer carries only six strings (ID, name, image URL, description, type, lower limit), in an
 * array order shared by writeToParcel and CREATOR, so all other fields are lost across a parcel.
 * Promotion coupons round-trip through JSON with toJsonString and parserFranchiserPromosCoupon
 * using the keys prefix, mactivity and maparameter. compareTo sorts by KeptTime with the newest
 * first, and Release frees nested images and media.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.award.SupplyInfo;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;

import java.util.Date;
import java.util.List;

public class CouponInfo extends ImageAble implements Comparable<CouponInfo>
{
	/**
	 * Some codes share a value (GuideCoupon and MallCoupon are both 2), so comparing mCouponType
	 * against these constants cannot tell such kinds apart.
	 */
	public static interface CouponType {
		public static final int UnKnown = -1;// 未知
		public static final int FranchiserCoupon = 1; // 加盟商id+优惠券id
		public static final int FranchiserPromosCoupon = 93; // 优惠券信息
		public static final int ShoppingCartCoupon = 95; // 购物车优惠条件
		public static final int ShoppingOrderCoupon = 94; // 积分商城订单
		public static final int MallCouponNew = 99; // 积分商城优惠券
		
		public static final int GuideBrandCoupon = 96 ; // 推广页面强制获取
		public static final int GuideCoupon = 2 ; // 推广页面领取优惠券
		public static final int GuideBulk = 100 ; // 大客户团购优惠券 、 活动
		public static final int GuideDirectShow = 101 ; // 客户端直接显示，无需联网请求
		public static final int GuideNeedCouponCode = 102 ; // 客户端领取优惠劵，需获得优惠码
		static final int GuideCouponOffset = 100 ;
		
		public static final int MallCoupon = 2; // 积分商城id
		public static final int MarketCoupon = 3; // 商场id
	}

	String ID; // 加盟商id
	String DropId; // 优惠券id
	
	
	/**
	 * Stays UnKnown until set; after a parcel it comes from DataConverter.parseInt of the written
	 * string.
	 */
	int mCouponType = CouponType.UnKnown;

	String ErrorType;
	String Title;
	String Name;
	String Message;
	String StartTime;
	String EndTime;
	String Duration;
	String FollowNums;
	String Tips;
	String Description;
	String Code;
	String CodeUrl;
	String Source;
	String suppliersTitle;
	String SupplierSize;
	String PointsCost;
	String Note;
	String CurrencySymbol;
	boolean needLogin = false;
	
	PriceInfo HigherPrice;
	PriceInfo LowerPrice;
	String Discount;
	String LowerLimit;
	String Action;
	
	Date KeptTime;
	
	List<StoreInfo> Suppliers;
	List<SupplyInfo> supplyinfos;
	List<ImageAble> CouponPics;
	List<MediaInfo> Details ;

	/**
	 * Rebuilds only the six parceled fields; every other field keeps its default value.
	 */
	public static final Parcelable.Creator<CouponInfo> CREATOR = new Parcelable.Creator<CouponInfo>() {
		
		@Override
		public CouponInfo createFromParcel(Parcel source) { 
			CouponInfo info = new CouponInfo();
			// The array length and the index order must match the six strings written by
			// writeToParcel.
			String[] Strdata = new String[6];

			source.readStringArray( Strdata );

			info.setID( Strdata[0] );
			info.setName( Strdata[1] );
			info.setImageUrl( Strdata[2], true );
			info.setDescription(Strdata[3]);
			info.setCouponType(DataConverter.parseInt(Strdata[4]));
			info.setLowerLimit(Strdata[5]);
			return info;
		}
		
		@Override
		public CouponInfo[] newArray( int size )
		{
			return new CouponInfo[size];
		}
	}; 
	
	public String getErrorType()
	{
		return ErrorType;
	}
	
	public void setErrorType(String errorType)
	{
		ErrorType = errorType;
	}
	
	public Date getKeptTime()
	{
		return KeptTime;
	}
	
	/**
	 * Takes a string but stores the Date produced by VeDate.StrToDateTime, which compareTo uses
	 * for ordering.
	 */
	public void setKeptTime( String keptTime )
	{
		KeptTime = VeDate.StrToDateTime(keptTime);
	}

	public boolean isNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}
	
	public String getMessage()
	{
		return Message;
	}
	
	public void setMessage(String message)
	{
		Message = message;
	}
	
	public int getCouponType()
	{
		return mCouponType;
	}
	
	public void setCouponType( int couponType )
	{
		mCouponType = couponType;
	}
	
	public String getID() {
		return ID;
	}
	
	public void setID(String iD) {
		this.ID = iD;
	}

	public String getDropId() {
		return DropId;
	}
	
	public void setDropId(String dropId) {
		DropId = dropId;
	}
	
	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * Defaults to -1 until setReserve is called.
	 */
	int Reserve = -1;
	public int getReserve()
	{
		return Reserve;
	}
	
	public void setReserve( int reserve )
	{
		Reserve = reserve;
	}
	
	/**
	 * Computed on each call from the EndTime string by VeDate.DaysRemain.
	 */
	public long getRemainTime() {
		long day = VeDate.DaysRemain( EndTime );
		return day;
	}
	
	public String getStartTime() {
		return StartTime;
	}
	
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	
	public String getEndTime() {
		return EndTime;
	}
	
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	
	public String getDuration() {
		return Duration;
	}
	
	public void setDuration(String duration) {
		Duration = duration;
	}
	
	public String getFollowNums() {
		return FollowNums;
	}

	public void setFollowNums(String followNums) {
		FollowNums = followNums;
	}
	
	public String getTips() {
		return Tips;
	}
	
	public void setTips(String tips) {
		Tips = tips;
	}
	
	public String getDescription() {
		return Description;
	}
	
	public void setDescription(String description) {
		Description = description;
	}
	
	public String getCode() {
		return Code;
	}
	
	public void setCode(String code) {
		Code = code;
	}
	
	public String getCodeUrl() {
		return CodeUrl;
	}
	
	public void setCodeUrl(String codeUrl) {
		CodeUrl = codeUrl;
	}
	
	public void setSource(String source) {
		Source = source;
	}
	
	public String getSource() {
		return Source;
	}

	public void setSuppliersTitle(String title) {
		suppliersTitle = title;
	}

	public String getSuppliersTitle() {
		return suppliersTitle;
	}

	public void setSuppliers(List<StoreInfo> suppliers)
	{
		Suppliers = suppliers;
	}
	
	public List<StoreInfo> getSuppliers()
	{
		return Suppliers;
	}

	public List<SupplyInfo> getSupplyInfos()
	{
		return supplyinfos;
	}
	
	public void setSupplyInfos(List<SupplyInfo> supplyinfos)
	{
		this.supplyinfos = supplyinfos;
	}

	/**
	 * Returns null for a null list or any position outside 0 to size-1.
	 */
	public StoreInfo getSupplierItem( int pos )
	{
		StoreInfo info = null;

		if( Suppliers != null )
		{
			int len = Suppliers.size();
			if( pos >= 0 && pos < len )
			{
				info = Suppliers.get(pos);
			}
		}
		
		return info;
	}

	public void setSupplierSize(String size)
	{
		SupplierSize = size;
	}

	/**
	 * An explicitly set SupplierSize string takes precedence over the list's length; with neither
	 * set the result is 0.
	 */
	public int getSupplierSize()
	{
		return SupplierSize != null ? DataConverter.parseInt(SupplierSize) : (Suppliers == null ? 0 : Suppliers.size());
	}
	
	public String getPointsCost() {
		return PointsCost;
	}

	public void setPointsCost(String pointsCost) {
		PointsCost = pointsCost;
	}
	
	public String getNote() {
		return Note;
	}

	public void setNote(String note) {
		Note = note;
	}
	
	/**
	 * Each price holder is created on the first set; the getters return "" while it is unset.
	 */
	public String getHigherPrice() {
		return HigherPrice == null ? "" : HigherPrice.getPrice();
	}

	public void setHigherPrice(String higherPrice) {
		if( HigherPrice == null )
			HigherPrice = new PriceInfo();
		HigherPrice.setPrice(higherPrice);
	}

	public String getLowerPrice() {
		return LowerPrice == null ? "" : LowerPrice.getPrice();
	}
	
	public void setLowerPrice(String lowerPrice) {
		if( LowerPrice == null )
			LowerPrice = new PriceInfo();
		LowerPrice.setPrice(lowerPrice);
	}
	
	public String getDiscount() {
		return Discount;
	}
	
	public void setDiscount(String discount) {
		Discount = discount;
	}
	
	public String getLowerLimit() {
		return LowerLimit;
	}

	public void setLowerLimit(String lowerLimit) {
		LowerLimit = lowerLimit;
	}
	
	/**
	 * The first call with nothing set caches the symbol for a null id; a later
	 * setCurrencySymbolById replaces it.
	 */
	public String getCurrencySymbol() {
		if(CurrencySymbol==null)
			CurrencySymbol = DataConverter.getCurrencySymbolById(null);
		return CurrencySymbol;
	}
	public void setCurrencySymbolById(String currencyId) {
		CurrencySymbol = DataConverter.getCurrencySymbolById(currencyId);
	}
	
	public String getAction() {
		return Action;
	}

	public void setAction(String action) {
		Action = action;
	}
	
	
	public List<ImageAble> getCouponPics()
	{
		return CouponPics;
	}
	
	public void setCouponPics( List<ImageAble> couponPics )
	{
		CouponPics = couponPics;
	}

	public List<MediaInfo> getDetails()
	{
		return Details;
	}
	
	public void setDetails( List<MediaInfo> details )
	{
		Details = details;
	}
	
	/**
	 * Suppliers is only cleared and stays non-null, while CouponPics and Details are released item
	 * by item, cleared and set to null. The setters store the caller's lists directly, so clearing
	 * here also empties any list the caller still holds.
	 */
	@Override
	public void Release() {
		super.Release();

		if( Suppliers != null )
			Suppliers.clear();
		if( CouponPics != null )
		{
			for( ImageAble info : CouponPics )
				info.Release();
			CouponPics.clear();
			CouponPics = null;
		}
		
		if( Details != null )
		{
			for( MediaInfo info : Details )
				info.Release();
			Details.clear();
			Details = null;
		}
		KeptTime = null;
		LowerPrice = null;
		HigherPrice = null;
	}

	/**
	 * Produces JSON only for FranchiserPromosCoupon; every other type returns "".
	 */
	public String toJsonString() {
		String s = "";
		if (CouponType.FranchiserPromosCoupon == getCouponType()) {
			JSONObject result = new JSONObject();
			result.put("prefix", getName());
			result.put("mactivity", getDescription());
			result.put("maparameter", getLowerLimit());
			s = result.toString();
		}
	    return s;
	}
	
	/**
	 * The type is set before the keys are read, so an exception part-way leaves the coupon partly
	 * changed while the method returns false.
	 */
	public static boolean parserFranchiserPromosCoupon(String json, CouponInfo coupon) {
		boolean success = false;
		if (Validator.isEffective(json)) {
			try {
				JSONObject infos = JSONObject.parseObject(json);
				coupon.setCouponType(CouponType.FranchiserPromosCoupon);
				coupon.setName(infos.optString("prefix"));
				coupon.setDescription(infos.optString("mactivity"));
				coupon.setLowerLimit(infos.optString("maparameter"));
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
		   }
	   }
	   return success;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The index order here must stay in step with CREATOR; the type is written as its decimal
		// string.
		String[] Strdata = new String[6];
		Strdata[0] = getID();
		Strdata[1] = getName();
		Strdata[2] = getImageUrl();
		Strdata[3] = getDescription();
		Strdata[4] = "" + getCouponType();
		Strdata[5] =  getLowerLimit();

		dest.writeStringArray( Strdata );
	}

	/**
	 * A later KeptTime sorts first. If either time is null, the two coupons compare as equal.
	 */
	@Override
	public int compareTo(CouponInfo another) {
		if (getKeptTime() != null && another.getKeptTime() != null) {
			if (getKeptTime().after(another.getKeptTime())) {
				return -1;
			} else if(getKeptTime().before(another.getKeptTime())) {
				return 1;
			}
		}
		return 0;
	}

	/** The coupons the user keeps, when this is the user's coupon list. */
	List<CouponItemInfo> Coupons;

	public List<CouponItemInfo> getCoupons() {
		return Coupons;
	}

	public void setCoupons(List<CouponItemInfo> coupons) {
		Coupons = coupons;
	}

	public int getSize() {
		return Coupons == null ? 0 : Coupons.size();
	}

	/**
	 * Returns null for a null list or any index outside 0 to size-1.
	 */
	public CouponItemInfo getItem(int index) {
		return Coupons == null || index < 0 || index >= Coupons.size() ? null : Coupons.get(index);
	}
}
