/*
 * Describes one product item on top of WccBrandItem: names, three product ids, description, dates,
 * prices held in PriceInfo objects, flags and a picture list. Several getters return a substitute
 * instead of null: "" for names and description, the primary brand id and name for the second
 * ones, and the current day for an unset follow time. setBuyType derives the Buyable and Rushable
 * flags, and the is-getters also require an effective PearlId3. Items are parceled as seventeen
 * strings, a list of picture URLs and one boolean, which CREATOR reads back in the same order;
 * parserPearlForMall builds an item from a mall JSON entry.
 */
package com.cydalia.brand;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.PriceInfo;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;

import java.util.ArrayList;
import java.util.List;

public class PearlBaseInfo extends WccBrandItem implements Parcelable {

	String PearlName;  //名称

	String PearlId1;    //品牌定制商品ID
	String PearlId2;    //品牌专卖
	String PearlId3;    //品牌商城商品
	
	
	
	String Barcode; //相关条码(尽量不要在这里存储条码)
	String Descrip; //描述
	String StartTime;
	String EndTime;

	List<MediaInfo> Notes;        //品牌故事(图片、文字、音频)
	String BuyType;   //购买方式
	String strStores; //所在门店
	String BrandName;
	String SpecialUrl;
	String CommentsNum;
	boolean Buyable = false;
	boolean Rushable = false;
	boolean OutStock = false;
	boolean IsFollowed = false;
	boolean showTop = true;
	String	FollowedTime;	//品牌收藏时间
	String  CurrencySymbol;
	PriceInfo LowerPrice;
	PriceInfo HigherPrice;
	
	String mBrandId2;
	String BrandName2;
	List<ImageAble> PearlPics;

	public void setShowTop(boolean showTop) {
		this.showTop = showTop;
	}

	public String getBrandName() {
		return BrandName != null ? BrandName : "";
	}

	public void setBrandName(String brandName) {
		BrandName = brandName;
	}

	public String getBrandId2() {
		// Falls back to the superclass brand id when no effective second id was set. writeToParcel
		// goes through this getter, so a restored item stores the fallback value as its own second
		// id.
		return Validator.isEffective(mBrandId2) ? mBrandId2 : this.getBrandId();
	}

	public void setBrandId2(String brandId) {
		this.mBrandId2 = brandId;
	}

	public String getBrandName2() {
		return Validator.isEffective(BrandName2) ? BrandName2 : this.getBrandName();
	}

	public void setBrandName2(String brandName) {
		this.BrandName2 = brandName;
	}

	public String getSpecialUrl() {
		return SpecialUrl;
	}

	public void setSpecialUrl(String specialUrl) {
		SpecialUrl = specialUrl;
	}

	public String getPearlName() {
		return PearlName!=null? PearlName : "";
	}

	public void setPearlName(String pearlName) {
		PearlName = pearlName;
	}

	public String getPearlId1() {
		return PearlId1;
	}

	public void setPearlId1(String pearlId) {
		PearlId1 = pearlId;
	}
	public String getPearlId2() {
		return PearlId2;
	}
	public void setPearlId2(String pearlId) {
		PearlId2 = pearlId;
	}
	
	public String getPearlId3() {
		return PearlId3;
	}

	public void setPearlId3(String pearlId) {
		PearlId3 = pearlId;
	}
	
	public String getBarcode() {
		return Barcode;
	}

	public void setBarcode(String barcode) {
		Barcode = barcode;
	}
	
	public String getDescrip() {
		return Descrip!=null? Descrip : "";
	}

	public void setDescrip(String discrip) {
		Descrip = discrip;
	}

	public String getDiscrip() {
		return getDescrip();
	}

	/** The promotion's start, as the supermarket screens show it. */
	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	/**
	 * Days left until EndTime, as BrandCouponInfo counts them.
	 */
	public long getRemainTime() {
		return VeDate.DaysRemain(EndTime);
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	
	public List<MediaInfo> getNote() {
		return Notes;
	}

	public void setNotes(List<MediaInfo> notes) {
		this.Notes = notes;
	}
	
	
	
	public String getCommentsNum() {
		return CommentsNum;
	}

	public void setCommentsNum(String commentsNum) {
		this.CommentsNum = commentsNum;
	}

	/**
	 * Maps code "1" to "促" and "2" to "秒". Any other effective code is returned unchanged, and an
	 * ineffective one as "".
	 */
	public String getBuyType() {
		if("1".equals(BuyType)) return "促";
		if("2".equals(BuyType)) return "秒";
		return Validator.isEffective(BuyType)? BuyType : "";
	}

	public void setBuyType(String buyType) {
		// Each call recomputes both flags: "1" makes the item buyable only, "2" makes it buyable
		// and rushable, and anything else clears both. A later setBuyable overrides the derived
		// Buyable.
		this.BuyType = buyType;
		if("1".equals(buyType) || "2".equals(buyType)){
			Buyable = true;
		}else{
			Buyable = false;
		}
		
		if("2".equals(buyType)){
			Rushable = true;
		}else{
			Rushable = false;
		}
		
	}

	public boolean isBuyable() {
		// Both flags need an effective PearlId3. An item with BuyType "2" but no PearlId3 is
		// neither buyable nor rushable.
		return Buyable && Validator.isEffective(this.PearlId3);
	}

	public void setBuyable(boolean buyable) {
		this.Buyable = buyable;
	}

	public boolean isRushable() {
		return Rushable && Validator.isEffective(this.PearlId3);
	}
	
	public String getStrStores() {
		return strStores;
	}

	public void setStores(String stores) {
		this.strStores = stores;
	}
	
	public boolean isFollowed() {
		return IsFollowed;
	}
	
	public void setIsFollowed(boolean isFollowed) {
		this.IsFollowed = isFollowed;
	}	
	
	public String getFollowedTime() {
		// This getter writes back: the first read of an unset time stores the current day, so
		// later reads keep that same day.
		if(!Validator.isEffective(FollowedTime)) FollowedTime = VeDate.getCurDay();
		return FollowedTime;
	}
	public void setFollowedTime(String time) {
		this.FollowedTime = time;
	}

	/**
	 * Only 0 and 1 are recognised; any other value leaves the previous flag unchanged.
	 */
	public void setOutStock(int over) {
		if(over == 0){
			OutStock = false;
		}else if(over == 1){
			OutStock = true;
		}
	}

	public boolean isOutStock() {
		return OutStock;
	}
	
	public String getCurrencySymbol() {
		// An unset symbol is replaced once by the converter's result for a null id, and that
		// result is then cached.
		if(CurrencySymbol == null){
			CurrencySymbol = DataConverter.getCurrencySymbolById(null);
		}
		return CurrencySymbol;
	}

	public void setCurrencySymbolById(String currencyId) {
		this.CurrencySymbol = DataConverter.getCurrencySymbolById(currencyId);
	}

	public PriceInfo getLowerPriceInfo() {
		return LowerPrice;
	}
	
	public String getLowerPrice() {
		return LowerPrice == null? "" : LowerPrice.getPrice();
	}

	public void setLowerPriceInfo(PriceInfo lowerPrice) {
		this.LowerPrice = lowerPrice;
	}
	public void setLowerPrice(String lowerPrice) {
		// Creates the PriceInfo on first use and afterwards updates the same object instead of
		// replacing it.
		if(LowerPrice == null) LowerPrice = new PriceInfo();
		LowerPrice.setPrice(lowerPrice);
	}
	
	public void setDecimalLowerPrice(String lowerPrice) {
		if(LowerPrice == null) LowerPrice = new PriceInfo();
		LowerPrice.setDecimalPrice(lowerPrice);
	}

	public PriceInfo getHigherPriceInfo() {
		return HigherPrice;
	}
	
	public String getHigherPrice() {
		return HigherPrice == null? "" : HigherPrice.getPrice();
	}

	public void setHigherPriceInfo(PriceInfo higherPrice) {
		this.HigherPrice = higherPrice;
	}
	public void setHigherPrice(String higherPrice) {
		if(HigherPrice == null) HigherPrice = new PriceInfo();
		HigherPrice.setPrice(higherPrice);
	}
	
	
	
	

	public List<ImageAble> getPearlPics() {
		return PearlPics;
	}

	public void setPearlPics(List<ImageAble> pealPics) {
		this.PearlPics = pealPics;
	}

	public List<String> getPearlPicsUrls(){
		// Returns null, not an empty list, when no pictures are set; otherwise it returns one URL
		// per picture in list order.
		if(PearlPics!=null){
			int len = PearlPics.size();
			List<String> list = new ArrayList<String>();
			for(int i=0; i<len; i++){
				list.add(PearlPics.get(i).getImageUrl());
			}
			return list;
		}
		return null;
	}

	/**
	 * Releases the superclass state, then every picture and every note, and drops both prices; the
	 * text fields are kept.
	 */
	@Override
	public void Release(){
		super.Release();
		
		ReleasePearlPics();
		
		if(Notes != null){
			for(MediaInfo info : Notes){
				info.Release();
			}
			Notes.clear();
			Notes = null;
		}
		LowerPrice = null;
		HigherPrice = null;
	}

	public void ReleasePearlPics(){
		if(PearlPics!=null){
			int size = PearlPics.size();
			for(int i=0; i<size; i++){
				PearlPics.get(i).Release();
			}
			PearlPics.clear();
			PearlPics = null;
		}
	}
	
	public void tempRealsePealPics(){
		tempReleasePearlPics();
	}

	/** Lets the item's own image go while a list is rebuilt; its data stays. */
	public void tmpRelease(){
		super.Release();
	}

	public void tempReleasePearlPics(){
		if(PearlPics!=null){
			int size = PearlPics.size();
			for(int i=0; i<size; i++){
				PearlPics.get(i).Release();
			}
			PearlPics.clear();
			PearlPics = null;
		}
	}
	
	

	/**
	 * With showTop at its default of true, the top line shows the brand name; only after
	 * setShowTop(false) does it show the product name.
	 */
	@Override
	public String getTopText() {
		return !showTop ? getPearlName() : getBrandName();
	}

	@Override
	public String getBottomText() {
		return getDescrip();
	}

	@Override
	public String getId() {
		// Brand items are identified by the brand id, and every other type by PearlId2.
		return this.getBrandType()==WccBrandItem.BrandType.BRAND
				?this.getBrandId() : this.getPearlId2();
	}	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The slot order here fixes the indices 0 to 16 that CREATOR reads, so adding a field
		// means changing both places and the array size there. Prices go through getLowerPrice and
		// getHigherPrice, so unset prices travel as "", and the brand type travels as its decimal
		// text.
		String[] Strdata = new String[]{PearlId1, PearlId2, PearlId3, PearlName, getImageUrl(),
				FollowedTime, Descrip, getLowerPrice(), 
				getHigherPrice(), getBrandId(), BrandName, getCouponId(), strStores, BuyType,
				""+getBrandType(), getBrandId2(), getBrandName2()};
		dest.writeStringArray(Strdata);
		dest.writeStringList(getPearlPicsUrls());
		// The flag written is isBuyable(), which already includes the PearlId3 check. Barcode,
		// StartTime, EndTime, notes, currency symbol, comment count, special URL and the stock,
		// follow and showTop flags are not parceled.
		dest.writeBooleanArray(new boolean[]{isBuyable()});
	}
	
	
	public static final Parcelable.Creator<PearlBaseInfo> CREATOR = new Parcelable.Creator<PearlBaseInfo>() { 
		public PearlBaseInfo createFromParcel(Parcel source) { 
			PearlBaseInfo info = new PearlBaseInfo();
			// Sized to the seventeen strings that writeToParcel writes.
			String[] Strdata = new String[17];
			source.readStringArray(Strdata);
			List<String> Strlist = new ArrayList<String>();
			source.readStringList(Strlist);
			boolean[] booldatas = new boolean[1];
			source.readBooleanArray(booldatas);
			
			// Setter failures are caught, so a partly filled item is still returned.
			try {
				info.setPearlId1(Strdata[0]);
				info.setPearlId2(Strdata[1]);
				info.setPearlId3(Strdata[2]);		
				info.setPearlName(Strdata[3]);
				info.setImageUrl(Strdata[4], true);
				info.setFollowedTime(Strdata[5]);
				info.setDescrip(Strdata[6]);
				info.setLowerPrice(Strdata[7]);
				info.setHigherPrice(Strdata[8]);
				info.setBrandId(Strdata[9]);
				info.setBrandName(Strdata[10]);
				info.setCouponId(Strdata[11]);
				info.setStores(Strdata[12]);
				// setBuyType recomputes Buyable from the code, so setBuyable below must run after
				// it for the parceled flag to win.
				info.setBuyType(Strdata[13]);
				info.setBrandType(DataConverter.parseInt(Strdata[14]));
				info.setBrandId2(Strdata[15]);	
				info.setBrandName2(Strdata[16]);
				List<ImageAble> pics = new ArrayList<ImageAble>();
				int ImgsLen = Strlist.size();
				ImageAble img;
				for(int k=0; k<ImgsLen; k++){
					img = new ImageAble();
					// Pictures are rebuilt from their URLs alone, as new ImageAble objects using
					// the brand and inner image directories.
					img.setDirPath(FileManager.getExBrandImagesPath(), FileManager.getInnerImagesPath());
					img.setImageUrl(Strlist.get(k), 9, true);
					pics.add(img);
				}
				info.setPearlPics(pics);
				info.setBuyable(booldatas[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info; 
		}

		public PearlBaseInfo[] newArray(int size) { 
			return new PearlBaseInfo[size]; 
		} 
	};
	
	public static PearlBaseInfo parserPearlForMall(Context context, JSONObject Item, String brandId, String brandName){
		PearlBaseInfo info = null;
		// Returns null when either the JSON item or brandId is null.
		if(Item!=null && brandId!=null){
			info = new PearlBaseInfo();
			info.setBrandId(brandId);
			info.setBrandId2(brandId);
			info.setBrandName(brandName);			
			info.setBrandName2(brandName);

			info.setPearlName(Item.optString("name"));
			
			if(Item.has("type")){
				// The buy type is only set when "type" is present; without it, Buyable and
				// Rushable stay false.
				info.setBuyType(Item.optString("type"));
			}

			info.setBrandType(WccBrandItem.BrandType.PEARL_IN_MALL);
			// The primary brand id is then replaced by "brid", so the argument survives only in
			// the second brand id.
			info.setBrandId(Item.optString("brid"));
			// "pkid" fills both PearlId3 and PearlId2, so the PearlId3 check in isBuyable and
			// lookups by PearlId2 see the same value.
			info.setPearlId3(Item.optString("pkid"));
			info.setPearlId2(Item.optString("pkid"));
			info.setImageUrl(Item.optString("showpic"), 1, true);
			info.setCurrencySymbolById(Item.optString("currency"));
			info.setLowerPrice(Item.optString("price"));
			String oldPrice = Item.optString("oprice");
			// Unlike ExhibitionHall.parserForCompare, this keeps the higher price from "oprice"
			// even when it is not above the current price.
			info.setHigherPrice(oldPrice);
		}
		return info;
	}
	
	
	
}
