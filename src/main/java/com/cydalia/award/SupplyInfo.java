/*
 * Holds one exchangeable item, with name, cost, stock, limit, description, images and winner list,
 * filled from a JSON reply by the static parser and passed between components as a Parcelable.
 * Besides filling the item, the parser stores the user's points in WccConfigure from the reply's
 * "points" object. The parcel carries only ID, name, type, cost, reserve, total count,
 * description, deadline and image URLs, so the other fields keep their defaults after
 * createFromParcel. Release frees the big pictures and winner details along with the base image
 * data.
 */
package com.cydalia.award;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.BaseItemInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class SupplyInfo extends ImageAble implements Parcelable{
	String 		ErrorType;
	String 		Message;
	
	String 		ID;
	String 		Name;
	int 		Type;	//物品类型
	String 		Cost;	//花费
	int 		Reserve;
	int 		LimitCount;
	int 		TotalCount;
	int 		VisitorNums;
	String 		Discrip; 
	String 		DeadLine;
	List<BaseItemInfo> WinnerDetails; //中奖者详细信息
	String 		AlertMessage;
	String	CurrencySymbol;	
	int		Width, Height;	//图片显示大小

	List<ImageAble> BigPics;
	public interface SupplyType{
		int TelRecharge = 1; //话费充值
		int Coupon = 2;		/*优惠券*/
		int Real = 3;		/*实物*/
		int virtual = 4;	/*虚拟*/
	}
	public String getErrorType() {
		return ErrorType;
	}
	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public String getCost() {
		return Cost;
	}
	public void setCost(String cost) {
		Cost = cost;
	}
	public int getReserve() {
		return Reserve;
	}
	public void setReserve(int count) {
		Reserve = count;
	}
	public void setWidth(int width) {
		Width = width;
	}
	public void setHeight(int height) {
		Height = height;
	}
	/**
	 * Returns Reserve, the same value as getReserve.
	 */
	public int getCount() {
		return getReserve();
	}

	/**
	 * Shows the images in another order: the first moves to the end, so of two images the other one
	 * is loaded.
	 */
	public void switchImgUrlsOrder() {
		List<String> urls = getImageUrls();
		// Needs two or more URLs; e.g. [a, b, c] becomes [b, c, a], keeping the current scale
		// type.
		if (urls != null && urls.size() > 1) {
			List<String> switched = new ArrayList<String>(urls.subList(1, urls.size()));
			switched.add(urls.get(0));
			setImageUrl(switched, getScaleType(), true);
		}
	}

	public int getLimitCount() {
		return LimitCount;
	}
	public void setLimitCount(int limitCount) {
		// Negative values are stored as 0; e.g. exinfo 3 and exnum 5 give -2, stored as 0.
		LimitCount = limitCount<0?0:limitCount;
	}
	public int getTotalCount() {
		return TotalCount;
	}
	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}
	public int getVisitorNums() {
		return VisitorNums;
	}
	public void setVisitorNums(int visitorNums) {
		VisitorNums = visitorNums;
	}
	public String getDiscrip() {
		return Discrip;
	}
	public void setDiscrip(String discrip) {
		Discrip = discrip;
	}
	public String getDeadLine() {
		return DeadLine;
	}
	public void setDeadLine(String deadLine) {
		DeadLine = deadLine;
	}
	public List<BaseItemInfo> getWinnerDetails() {
		return WinnerDetails;
	}
	public void setWinnerDetails(List<BaseItemInfo> winnerDetails) {
		WinnerDetails = winnerDetails;
	}
	public String getAlertMessage() {
		return AlertMessage;
	}
	public void setAlertMessage(String alertMessage) {
		AlertMessage = alertMessage;
	}
	public List<ImageAble> getBigPics() {
		return BigPics;
	}
	
	public void setBigPics(List<ImageAble> Pics) {
		BigPics = Pics;
	}
	
	public String getCurrencySymbol() {
		// Filled on first read with the symbol for a null id and kept after that.
		if(CurrencySymbol == null)
			CurrencySymbol = DataConverter.getCurrencySymbolById(null);
		return CurrencySymbol;
	}
	
	public void setCurrencySymbolById(String currencyId) {
		this.CurrencySymbol = DataConverter.getCurrencySymbolById(currencyId);
	}
	
	/**
	 * Returns null, not an empty list, when there are no big pictures; otherwise each picture's
	 * URL in list order.
	 */
	public List<String> getBigPicsUrls(){
		if(BigPics != null){
			int len = BigPics.size();
			List<String> list = new ArrayList<String>();
			for(int i = 0;i<len;i++){
				list.add(BigPics.get(i).getImageUrl());
			}
			return list;
		}
		return null;
	}
	/**
	 * Releases each picture, then empties and drops the list, so getBigPicsUrls returns null
	 * afterwards.
	 */
	public void RealseBigPics(){
		if(BigPics != null){
			int size = BigPics.size();
			for(int i= 0; i< size; i++){
				BigPics.get(i).Release();
			}
			BigPics.clear();
			BigPics = null;
		}
		else
			return;
	}
	/**
	 * Releases each picture but keeps the list and its entries.
	 */
	public void tempRealseBigPics(){
		if(BigPics != null){
			int size = BigPics.size();
			for(int i= 0; i< size; i++){
				BigPics.get(i).Release();
			}
		}
		else
			return;
	}
	@Override
	public void Release(){
		super.Release();
		
		// The base image data is released first, then the big pictures, then each winner entry
		// before that list is cleared and dropped.
		RealseBigPics();
		
		if(WinnerDetails != null){
			for(BaseItemInfo info : WinnerDetails){
				info.Release();
			}
			WinnerDetails.clear();
			WinnerDetails = null;
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel serverInfo, int flags) {
		// The array order is the order createFromParcel reads back; int fields go as decimal
		// strings and are parsed back with DataConverter.parseInt.
		String[] Strdata = new String[]{
				this.ID, 
				this.Name, 
				""+this.Type, 
				""+this.Cost, 
				""+this.Reserve, 
				""+this.TotalCount, 
				this.Discrip, 
				this.DeadLine 
			};
		serverInfo.writeStringArray(Strdata);
		
		// Written after the array; the reader must read in this same order.
		serverInfo.writeStringList(getImageUrls());
	}
	
	public static final Parcelable.Creator<SupplyInfo> CREATOR  
		= new Parcelable.Creator<SupplyInfo>() {  
		  
        @Override
        public SupplyInfo createFromParcel(Parcel source) {  
        	SupplyInfo info = new SupplyInfo();  
        	// Must be the same length as the eight-element array written by writeToParcel.
        	String[] Strdata = new String[8];
        	source.readStringArray(Strdata);
        	List<String> urls = new ArrayList<String>();
        	source.readStringList(urls);
        	// On an exception the item is returned with only the fields set so far.
        	try {
				info.setID(Strdata[0]);
				info.setName(Strdata[1]);
				info.setType(DataConverter.parseInt(Strdata[2]));
				info.setCost(Strdata[3]);
				info.setReserve(DataConverter.parseInt(Strdata[4]));
				info.setTotalCount(DataConverter.parseInt(Strdata[5]));
				info.setDiscrip(Strdata[6]);
				info.setDeadLine(Strdata[7]);
				info.setImageUrl(urls, 8, true);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
            return info;  
        }  
  
        @Override
        public SupplyInfo[] newArray(int size) {  
            return new SupplyInfo[size];  
        }   
    }; 
    
    /**
     * Returns false for a null string or item, or when parsing throws; fields set before the
     * exception stay set, and VisitorNums is -1 when "num" is absent.
     */
    public static boolean parser(Context app, String strJson, SupplyInfo supply) {
    	boolean result = true;
		if(strJson == null || supply == null){
			result = false;
		}
		else{
			JSONObject infos;
			try 
			{
				infos = JSONObject.parseObject(strJson);
				supply.setErrorType(infos.optString("errno"));
				supply.setMessage(infos.optString("msg"));
				supply.setVisitorNums(infos.optInt("num", -1));
				JSONObject Item = infos.optJSONObject("items");
				if(Item != null){
					supply.setName(Item.optString("name"));
					supply.setCost(Item.optString("point"));
					supply.setReserve(Item.optInt("remain"));
					int exinfo = Item.optInt("exinfo");
					int exnum = Item.optInt("exnum");
					supply.setLimitCount(exinfo-exnum);
					supply.setImageUrl(Item.optString("img"), 8, true);
					// A non-empty title is put before the content with a "<br/>" between them.
					if(Validator.isEffective(infos.optString("title")))
						supply.setDiscrip(infos.optString("title")+"<br/>"+Item.optString("content"));
					else
						supply.setDiscrip(Item.optString("content"));
					supply.setAlertMessage(Item.optString("scanlimit"));					
				}
				if(infos.has("information"))
					supply.setWinnerDetails(BaseItemInfo.parserJsonArrayToList(infos.optString("information")));
				
				Item = infos.optJSONObject("points");
				if(Item != null){
					// A logged-in user's point value wins; otherwise the device value is used if
					// effective, and nothing is stored if neither is.
					if(WccConfigure.getIsUserLogin(app)&&Validator.isEffective(Item.optString("userpoint"))){
						WccConfigure.setUserPoints(app, Item.optString("userpoint"));
					}else if(Validator.isEffective(Item.optString("devicepoint"))){
						WccConfigure.setUserPoints(app, Item.optString("devicepoint"));
					}
				}
				
			} catch (Exception e){
				result = false;
			}
		}
		return result;
	}
}
