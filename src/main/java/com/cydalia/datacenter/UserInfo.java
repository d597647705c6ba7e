/*
 * Aggregates a user's center data: the detailed profile, claimed and collected products, a tip,
 * and counts of commodities, coupons, tip-offs, addresses, cards, awards, weibos and orders, plus
 * another member's follow state, activities and follows. Counts arrive from UserInfoParser through
 * package-private setters, while the claim and collection lists change locally, and the commodity
 * count mixes both sources. Adding or removing a claim or collection also moves the stored
 * commodity count by one. Release frees each owned part and nulls it.
 */
package com.cydalia.datacenter;

import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.listener.OnUserCenterDatasChangeListener;
import com.cydalia.util.VeDate;

public class UserInfo extends ImageAble {

	String TAG = "UserInfo";
	
	UserDetailInfo Detailinfo;
	UserClaimInfo Claiminfo;
	UserCollectionInfo Collectioninfo;
	MediaInfo Tip;

	/**
	 * Server-reported counts; each stays 0 until a successful parse sets it.
	 */
	int CommoditysSize = 0;
	int CouponsSize = 0;
	int TipOffsSize = 0;
	int AddresesSize = 0;
	int UserCardsSize = 0;
	
	String ErrorType;

	/**
	 * Image updates are delegated to the profile's image, so nothing is attached until a detail
	 * with an image is set.
	 */
	@Override
	public void setImageUpdateListener(OnImageUpdateListener listener) {
		if(Detailinfo != null && Detailinfo.Img != null){
			Detailinfo.Img.setImageUpdateListener(listener);
		}
	}
	
	/**
	 * Each part is released before its reference is dropped, and parts already null are skipped.
	 */
	public void Release(){
		super.Release();
		if(Tip != null){
			Tip.Release();
			Tip = null;
		}
		if(Claiminfo != null){
			Claiminfo.Release();
			Claiminfo = null;
		}
		if(Collectioninfo != null){
			Collectioninfo.Release();
			Collectioninfo = null;
		}
		if(Detailinfo != null){
			Detailinfo.Release();
			Detailinfo = null;
		}
	}
	
	public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}

	/**
	 * Ignored when no detail has been set yet.
	 */
	public void setUserId(String id){
		if(Detailinfo != null){
			Detailinfo.setUserId(id);
		}
	}
	
	public UserClaimInfo getClaiminfo() {
		return Claiminfo;
	}
	public void setClaiminfo(UserClaimInfo claiminfo) {
		Claiminfo = claiminfo;
	}
	public UserCollectionInfo getCollectioninfo() {
		return Collectioninfo;
	}
	public void setCollectioninfo(UserCollectionInfo collectioninfo) {
		Collectioninfo = collectioninfo;
	}
	public UserDetailInfo getDetailinfo() {
		return Detailinfo;
	}
	public void setDetailinfo(UserDetailInfo detailinfo) {
		Detailinfo = detailinfo;
	}
	
	public void setTip(MediaInfo tip) {
		Tip = tip;
	}

	public MediaInfo getTip() {
		return Tip;
	}

	
	
	/**
	 * Prefers the local list sizes: 2 claims and 3 collections give 5; only when both are empty
	 * does the server's count apply.
	 */
	public int getCommoditysSize() {
		int counter = (getClaiminfoSize() + getCollectioninfoSize());
		return (counter != 0) ? counter : CommoditysSize;
	}

	void setCommoditysSize(int commoditysSize) {
		CommoditysSize = commoditysSize;
	}

	void setCouponsSize(int couponsSize) {
		CouponsSize = couponsSize;
	}
	
	void setAddresesSize(int addresesSize) {
		AddresesSize = addresesSize;
	}

	public int getAddresesSize() {
		return AddresesSize;
	}

	public int getUserCardsSize() {
		return UserCardsSize;
	}

	void setUserCardsSize(int userCardsSize) {
		UserCardsSize = userCardsSize;
	}

	public int getTipOffsSize() {
		return TipOffsSize;
	}

	public void setTipOffsSize(int tipOffsSize) {
		TipOffsSize = tipOffsSize;
	}
	
	public int getCouponinfoSize(){
		return CouponsSize;
	}
	
	public int getCollectioninfoSize(){
		return (Collectioninfo == null) ? 0 : Collectioninfo.getSizeOfCollections();
	}
	
	/**
	 * A null or empty id is never collected; otherwise the first item whose Pkid equals it answers
	 * true.
	 */
	public boolean isCollected(String pkid){
		if( (pkid == null) || ("".equals(pkid)) ){
			return false;
		}
		int size = getCollectioninfoSize();
		ProductInfo info = null;
		for(int i = 0 ; i < size ; i++){
			info = Collectioninfo.getItem(i);
			if( (info != null) && (pkid.equals(info.Pkid)) ){
				return true;
			}
		}
		return false;
	}
	
	public void RemoveCollection(String pkid){
		if( (pkid == null) || ("".equals(pkid)) ){
			return;
		}
		
		int size = getCollectioninfoSize();
		ProductInfo info = null;
		// Walking backwards keeps the indices still to visit valid after a removal; every matching
		// item goes, each lowering the stored count by one.
		for(int i = size - 1 ; i >= 0 ; i--){
			info = Collectioninfo.getItem(i);
			if( (info != null) && (pkid.equals(info.Pkid)) ){
				Collectioninfo.RemoveItem(i);
				CommoditysSize--;
			}
		}
		
	}
	
	/**
	 * Stores a new CommodityInfo carrying the image URL, id, name and the current time rather than
	 * the given object, placed at the front of the list.
	 */
	public void addCollection(ProductInfo bi){
		if(bi != null){
			if( Collectioninfo == null){
				Collectioninfo = new UserCollectionInfo();
			}
			CommodityInfo commodityinfo = new CommodityInfo();
			// The last image argument is false when the source already has a bitmap and true when
			// it has none.
			if(bi.getBitmap() != null){
				commodityinfo.setImageUrl(bi.getImageUrl(), 1, false);
			} else {
				commodityinfo.setImageUrl(bi.getImageUrl(), 1, true);
			}
			commodityinfo.setPkid(bi.getPkid());
			commodityinfo.setName(bi.getName());
			commodityinfo.setTimeStamp(VeDate.getCurDayTime());
			Collectioninfo.addItem(commodityinfo);
			CommoditysSize++;
		}
	}
	
	public int getClaiminfoSize(){
		return (Claiminfo == null) ? 0 : Claiminfo.getSizeOfClaims();
	}
	
	public boolean isClaimed(String pkid){
		if( (pkid == null) || ("".equals(pkid)) ){
			return false;
		}
		int size = getClaiminfoSize();
		ProductInfo info = null;
		for(int i = 0 ; i < size ; i++){
			info = Claiminfo.getItem(i);
			if( (info != null) && (pkid.equals(info.Pkid)) ){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Same backward removal as RemoveCollection, applied to the claims.
	 */
	public void RemoveClaimed(String pkid){
		if( (pkid == null) || ("".equals(pkid)) ){
			return;
		}
		
		int size = getClaiminfoSize();
		ProductInfo info = null;
		for(int i = size - 1 ; i >= 0 ; i--){
			info = Claiminfo.getItem(i);
			if( (info != null) && (pkid.equals(info.Pkid)) ){
				Claiminfo.RemoveItem(i);
				CommoditysSize--;
			}
		}
		
	}
	
	/**
	 * Mirrors addCollection for claims, creating the holder on first use.
	 */
	public void addClaimed(ProductInfo bi){
		if(bi != null){
			if( Claiminfo == null){
				Claiminfo = new UserClaimInfo();
			}
			CommodityInfo commodityinfo = new CommodityInfo();
			if(bi.getBitmap() != null){
				commodityinfo.setImageUrl(bi.getImageUrl(), 1, false);
			} else {
				commodityinfo.setImageUrl(bi.getImageUrl(), 1, true);
			}
			commodityinfo.setPkid(bi.getPkid());
			commodityinfo.setName(bi.getName());
			commodityinfo.setTimeStamp(VeDate.getCurDayTime());
			Claiminfo.addItem(commodityinfo);
			CommoditysSize++;
		}
	}
	

	/** Of another member's page: whose it is, whether the user follows them, their activities
	 * and the members they follow, and the counts of their awards and synced weibos. */
	String AccountID;
	boolean Followed;
	UserActiveInfo Activeinfo;
	UserFollowInfo Followinfo;
	int AwardinfoSize;
	int WeibosSize;
	OnUserCenterDatasChangeListener listener;

	public String getAccountID() {
		return AccountID;
	}

	public void setAccountID(String accountID) {
		AccountID = accountID;
	}

	public boolean isFollowed() {
		return Followed;
	}

	/** The member's follow state; the listener (the kept user data) learns of the change. */
	public void setFollowed(boolean followed) {
		Followed = followed;
		// The field is updated either way, but the listener hears of it only when both it and the
		// detail are set.
		if (listener != null && Detailinfo != null) listener.OnMyFollowUpdate(Detailinfo, followed);
	}

	public void setListener(OnUserCenterDatasChangeListener listener) {
		this.listener = listener;
	}

	public UserActiveInfo getActiveinfo() {
		return Activeinfo;
	}

	public void setActiveinfo(UserActiveInfo activeinfo) {
		Activeinfo = activeinfo;
	}

	/**
	 * Both size getters answer 0 when their holder is unset.
	 */
	public int getActiveinfoSize() {
		return Activeinfo == null ? 0 : Activeinfo.getSize();
	}

	public UserFollowInfo getFollowinfo() {
		return Followinfo;
	}

	public void setFollowinfo(UserFollowInfo followinfo) {
		Followinfo = followinfo;
	}

	public int getFollowinfoSize() {
		return Followinfo == null ? 0 : Followinfo.getSize();
	}

	public int getAwardinfoSize() {
		return AwardinfoSize;
	}

	void setAwardinfoSize(int size) {
		AwardinfoSize = size;
	}

	public int getWeibosSize() {
		return WeibosSize;
	}

	void setWeibosSize(int size) {
		WeibosSize = size;
	}

	/** The user's orders to pay, paid, shipped, received and commented, as counts to show. */
	private String[] orderCounts = {"0", "0", "0", "0", "0"};

	/**
	 * The varargs array replaces the defaults outright, so callers must pass five counts in the
	 * order pending, paid, shipped, received, reviewed, or a getter below throws on the missing
	 * index.
	 */
	void setOrderCounts(String... counts) {
		orderCounts = counts;
	}

	public String getPendingCount() { return orderCounts[0]; }
	public String getPaidCount() { return orderCounts[1]; }
	public String getShippedCount() { return orderCounts[2]; }
	public String getReceivedCount() { return orderCounts[3]; }
	public String getReviewedCount() { return orderCounts[4]; }
}
