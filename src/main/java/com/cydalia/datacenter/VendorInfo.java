/*
 * Holds one vendor's ids, error type, website, store, coupons and recommended items, along with a
 * followed state stored as a float. Both setFollowed overloads that take a WccApplication notify
 * the follow listener with the store, but only when both the listener and the store are set. The
 * String overload just stores the value. Release and Print pass through to each part that is not
 * null.
 */
package com.cydalia.datacenter;

import com.cydalia.WccApplication;
import com.cydalia.listener.OnVendorFollowListener;

public class VendorInfo {
	private String Vsid;
	private String WEPC;
	private String ErrorType;
	
	private String WebSite;
	private StoreInfo Storeinfo;
	private CouponInfo Couponinfo;
	private VendorCommendInfo Commendinfo;

	/**
	 * 1f means followed. isFollowed treats every other value as not followed.
	 */
	float Followed = 0f;
	OnVendorFollowListener followlistener;
	
	public void setFollowListener(OnVendorFollowListener listener) {
		followlistener  = listener;
	}
	
	public void Release() {
		if(Couponinfo != null)
			Couponinfo.Release();
		if(Storeinfo != null)
			Storeinfo.Release();
		if(Commendinfo != null)
			Commendinfo.Release();
	}
	
	public String getWEPC() {
		return WEPC;
	}

	public void setWEPC(String wEPC) {
		WEPC = wEPC;
	}

	public String getVsid() {
		return Vsid;
	}

	public void setVsid(String vsid) {
		Vsid = vsid;
	}

	public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}

	/**
	 * True only when ErrorType is exactly "99". A null ErrorType gives false.
	 */
	public boolean isSepcType() {
		return "99".equals(ErrorType);
	}
	
	public String getWebSite() {
		return WebSite;
	}

	public void setWebSite(String webSite) {
		WebSite = webSite;
	}

	public VendorCommendInfo getCommendinfo() {
		return Commendinfo;
	}

	public void setCommendinfo(VendorCommendInfo commendinfo) {
		Commendinfo = commendinfo;
	}
	
	public float getFollowed() {
		return Followed;
	}
	
	public boolean isFollowed() {
		return Followed == 1f;
	}

	/**
	 * Only "1" gives 1f, and null or any other string gives 0f. The listener is not called.
	 */
	public void setFollowed(String followed) {
		if("1".equals(followed))
			Followed = 1f;
		else
			Followed = 0f;
	}

	public void setFollowed(WccApplication ctx, float followed) {
		// The float is stored as given. A value such as 0.5f is kept, but the listener is told
		// false and isFollowed returns false.
		Followed = followed;
		if(followlistener != null && Storeinfo != null)
			if(followed == 1f)
				followlistener.OnVendorFollowChange(ctx, Storeinfo, true);
			else
				followlistener.OnVendorFollowChange(ctx, Storeinfo, false);
	}
	
	public void setFollowed(WccApplication ctx, boolean followed) {
		// Turns the boolean into 1f or 0f before the listener check, so the stored value and the
		// notification always agree.
		if(followed)
			Followed = 1f;
		else
			Followed = 0f;
		if(followlistener != null && Storeinfo != null)
			if(Followed == 1f)
				followlistener.OnVendorFollowChange(ctx, Storeinfo, true);
			else
				followlistener.OnVendorFollowChange(ctx, Storeinfo, false);
	}

	public StoreInfo getStoreinfo() {
		return Storeinfo;
	}

	public void setStoreinfo(StoreInfo storeinfo) {
		Storeinfo = storeinfo;
	}

	public CouponInfo getCouponinfo() {
		return Couponinfo;
	}

	public void setCouponinfo(CouponInfo couponinfo) {
		Couponinfo = couponinfo;
	}
	
	/**
	 * Return 0 instead of throwing when that part is null.
	 */
	public int getCouponinfoSize() {
		return Couponinfo == null ? 0 : Couponinfo.getSize();
	}
	
	public int getCommendinfoSize() {
		return Commendinfo == null ? 0 : Commendinfo.getSizeOfCommends();
	}
	
	public void Print() {
		if(Couponinfo != null)
			Couponinfo.Print("VendorInfo");
		if(Commendinfo != null)
			Commendinfo.Print("VendorInfo");
		if(Storeinfo != null)
			Storeinfo.Print("VendorInfo");
	}
}
