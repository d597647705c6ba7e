/*
 * Holds one page of exchangeable supplies together with the page's tip texts, attendance flag,
 * bulletin and notes; through ListPageAble, the supply list is this object itself. parser fills a
 * sheet from a JSON reply: it records the error code and paging, hands any advertisements to
 * AdvertisementManager, and appends one SupplyInfo per item. Release frees the list, bulletin and
 * notes, while ReleaseSupplies frees only the list.
 */
package com.cydalia.award;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.AdvertisementInfoParser;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.MediaSheetInfo;

import java.util.List;

public class ExchangeCenterInfo extends ListPageAble<SupplyInfo> {
	
	boolean Attendable = true;
	String Tip;
	String AttendanceTip;
	MediaInfo Bulletin;
	List<String>Notes;
	String ErrorType;
	
	@Override
	public String getErrorType() {
		return ErrorType;
	}
	@Override
	public void setErrorType(String errnoType) {
		this.ErrorType = errnoType;
	}
	
	public String getTip() {
		return Tip;
	}
	public void setTip(String tip) {
		this.Tip = tip;
	}
	public String getAttendanceTip() {
		return AttendanceTip;
	}
	public void setAttendanceTip(String AttendanceTip) {
		this.AttendanceTip = AttendanceTip;
	}
	
	public boolean isAttendable() {
		return Attendable;
	}
	public void setAttendable(boolean Attendable) {
		this.Attendable = Attendable;
	}
	
	
	public MediaInfo getBulletin() {
		return Bulletin;
	}
	public void setBulletin(MediaInfo bulletin) {
		this.Bulletin = bulletin;
	}
	public void setSupplies(List<SupplyInfo> supplies) {
		setObjects(supplies);
	}
	/** The supplies are this list itself. */
	public ListPageAble<SupplyInfo> getSupplies() {
		return this;
	}
	/** Takes the supplies and paging of a parsed page. */
	public void setSupplies(ListPageAble<SupplyInfo> supplies) {
		// getSupplies returns this object, so passing its result back in would copy the list onto
		// itself; that case returns early.
		if (supplies == this) return;
		setObjects(supplies.getDatas());
		setCurRemotePage(supplies.getCurRemotePage());
		setNoMoreDatas(supplies.isNoMoreDatas());
	}
	public void ReleaseSupplies() {
		super.Release();
	}
	public List<String> getNotes() {
		return Notes;
	}
	public void setNotes(List<String> Notes) {
		this.Notes = Notes;
	}
	@Override
	public void Release() {
		super.Release();
		if(Bulletin != null){
			Bulletin.Release();
			Bulletin = null;
		}
		if(Notes != null){
			Notes.clear();
			Notes = null;
		}
	}
	
	public static boolean parser(Context app,String strJson, ExchangeCenterInfo sheet){
		// A null sheet gets nothing; a null reply with a sheet marks the sheet with error code
		// "254" before returning false.
		if(strJson == null || sheet == null){
			if(sheet != null){
				sheet.setErrorType("254");
			}
			return false;
		}
		
		boolean bRet = false;
		try{
			JSONObject infos = JSONObject.parseObject(strJson);
			//如果不能获取errnoType，出现异常后返回
			String type = infos.optString("errno");
			sheet.setErrorType(type);
			// Missing paging falls back to page 1 of 2, so 1 >= 2 is false and more data is
			// assumed; page 3 of 3 sets noMoreDatas.
			sheet.setRemoteTotalPageNum(infos.optInt("pages", 2));
			sheet.setCurRemotePage(infos.optInt("page", 1));
			if(sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum()){
				sheet.setNoMoreDatas(true);
			}
			
			MediaSheetInfo advs = new MediaSheetInfo();
			advs.setType(AdvertisementManager.AdvType.ScoreExchange);
			// Advertisements are registered with the shared manager only when parserArray reports
			// success.
			if( AdvertisementInfoParser.parserArray(app, infos.optJSONArray("advs"), advs)){
				AdvertisementManager.getInstance(app).addAdvertises(advs);
			}
			
			sheet.setTip(infos.optString("exchange"));
			sheet.setAttendanceTip(infos.optString("tip"));
			// Only a "click" value of exactly "2" turns attendance off; a missing value leaves it
			// on.
			sheet.setAttendable(!"2".equals(infos.optString("click")));
			
			JSONArray Array= infos.optJSONArray("items");;
			if (Array != null){
				int size = Array.length();
				for (int i=0;i < size;i++){
					SupplyInfo supply = new SupplyInfo();
					JSONObject Item = Array.getJSONObject(i);
					supply.setID(Item.optString("key"));
					supply.setName(Item.optString("name"));
					supply.setCost(Item.optString("point"));
					supply.setImageUrl(Item.optString("img"), 8, true);
					supply.setTotalCount(Item.optInt("total"));
					supply.setReserve(Item.optInt("remain"));
					
					// Items are appended, so a sheet reused across pages accumulates them in
					// arrival order.
					sheet.addTail(supply);
				}
			}
			// Any exception skips this and false is returned, but fields set before the failure
			// stay on the sheet.
			bRet = true;
		}catch(Exception e){
			
		}
		return bRet;
	}
	
}
