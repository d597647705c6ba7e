/*
 * Result holder for barcode-scan and scratch-card screens, with three static parsers that fill a
 * caller-supplied Horoscope from a JSON string. Parser reads an optional media image and a banner.
 * parserForScratchCardPrepare reads texts, a bulletin and rules. parserForScratchCard reads the
 * win event and the prize as a SupplyInfo, and updates the stored points and free draws. Each
 * parser returns false for a null or empty string or a null target. Release also releases and
 * clears media and the lucky event.
 */
package com.cydalia.horoscope;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.award.SupplyInfo;
import com.cydalia.datacenter.BaseItemInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.LuckyEventInfo;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.Validator;

public class Horoscope extends ImageAble {

	/**
	 * Consecutive constants 0, 1 and 2; Type defaults to BarcodeScan.
	 */
	public interface HoroscopeType{
		int BarcodeScan = 0;
		int ScratchCardPrepare = BarcodeScan + 1;
		int ScratchCard = ScratchCardPrepare +1;
		
	}

	int Type = HoroscopeType.BarcodeScan;
	String ErrorType = null;
	String Message = null;
 	String Barcode = null;
 	String Company = null;
 	String Title = null;
 	String Tip = null;
 	String Note = null;
 	MediaInfo media = null;
 	LuckyEventInfo LuckEvent = null;
 	
 	String Bulletin = null;
 	String Rules = null;

 	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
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

	public String getBarcode() {
		return Barcode;
	}

	public void setBarcode(String barcode) {
		Barcode = barcode;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getTip() {
		return Tip;
	}

	public void setTip(String tip) {
		Tip = tip;
	}

	public String getBulletin() {
		return Bulletin;
	}

	public void setBulletin(String bulletin) {
		Bulletin = bulletin;
	}

	public String getNote() {
		return Note;
	}

	public void setNote(String note) {
		Note = note;
	}

	public String getRules() {
		return Rules;
	}

	public void setRules(String rules) {
		Rules = rules;
	}
	
	public MediaInfo getMedia() {
		return media;
	}

	public void setMedia(MediaInfo media) {
		this.media = media;
	}
	
	public LuckyEventInfo getLuckyEvent() {
		return LuckEvent;
	}

	public void setLuckyEvent(LuckyEventInfo luckEvent) {
		LuckEvent = luckEvent;
	}
	
	public void Release(){
		super.Release();
		
		if(media != null){
			media.Release();
			media = null;
		}
		
		if(LuckEvent != null){
			LuckEvent.Release();
			LuckEvent = null;
		}
	}
	
	/**
	 * Media is filled only when "img" is effective, and banner fields are copied onto the
	 * horoscope itself. Returns false on bad input or any parse exception, and fields already set
	 * stay in place.
	 */
	public static boolean Parser(Context context, String strJson, Horoscope horoscopeinfo){
		boolean result = true;
		try {
			if(strJson != null && !"".equals(strJson) && horoscopeinfo != null){
				JSONObject infos = JSONObject.parseObject(strJson);
				
				if(Validator.isEffective(infos.optString("img"))){
					MediaInfo media = new MediaInfo();
					media.setImageUrl(infos.getString("img"), 0, true);
					media.setWebSite(infos.optString("url"));
					
					horoscopeinfo.setMedia(media);
				}
				
				if(infos.has("banner")){
					JSONObject banner = infos.getJSONObject("banner");
					if(banner.has("img")){
						// The banner image becomes this horoscope's own image, not the media's.
						horoscopeinfo.setImageUrl(banner.getString("img"), true);
					}
					
					if(banner.has("title")){
						horoscopeinfo.setTitle(banner.getString("title"));
					}
					
					if(banner.has("text")){
						horoscopeinfo.setBulletin(banner.getString("text"));
					}
				}
			}else{
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Starts from false and returns true only after every field is read. Exceptions are swallowed
	 * without logging, and fields set so far stay in place.
	 */
	public static boolean parserForScratchCardPrepare(Context context, String strJson, Horoscope horoscope){
		boolean result = false;
		try {
			if(strJson != null && !"".equals(strJson) && horoscope != null){
				JSONObject infos = JSONObject.parseObject(strJson);
				
				// The keys do not match the setters: "title" goes to Note, "tip" goes to Title,
				// and item.content goes to Tip.
				horoscope.setErrorType(infos.optString("errno"));
				horoscope.setMessage(infos.optString("msg"));
				horoscope.setNote(infos.optString("title"));
				
				horoscope.setTitle(infos.optString("tip"));
				
				JSONObject obj = infos.optJSONObject("item");
				if(obj != null){
					horoscope.setTip(obj.optString("content"));
				}
				
				// Each message entry is followed by two tabs, so ["a","b"] becomes "a\t\tb\t\t".
				// Below, each rule is followed by a newline instead.
				JSONArray array = infos.optJSONArray("message");
				if(array != null){
					int size = array.size();
					StringBuffer buffer = new StringBuffer();
					for(int i=0; i<size; i++){
						buffer.append(array.optString(i));
						buffer.append("\t\t");
					}
					horoscope.setBulletin(buffer.toString());
				}
				
				array = infos.optJSONArray("rule");
				if(array != null){
					int size = array.size();
					StringBuffer buffer = new StringBuffer();
					for(int i=0; i<size; i++){
						buffer.append(array.optString(i));
						buffer.append("\n");
					}
					horoscope.setRules(buffer.toString());
				}
				
				result = true;
			}
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * Returns false only for bad input or an outer exception. Failures inside the event block are
	 * printed, and the method still returns true.
	 */
	public static boolean parserForScratchCard(Context context, String strJson, Horoscope horoscope){
		boolean result = true;
		try {
			if(strJson != null && !"".equals(strJson) && horoscope != null){
				JSONObject infos = JSONObject.parseObject(strJson);
				
				horoscope.setErrorType(infos.optString("errno"));
				horoscope.setMessage(infos.optString("msg"));
				
				if(infos.has("event")){
					try{
						LuckyEventInfo lucky = new LuckyEventInfo();
						// The event is attached before it is filled, so a later exception leaves a
						// partly filled event on the horoscope.
						horoscope.setLuckyEvent(lucky);
						JSONObject event = infos.optJSONObject("event");
						if(event != null && event.has("win")){
							JSONObject win = event.getJSONObject("win");
							lucky.setLuckyTime(win.optString("is_win"));
							lucky.setLuckyMessage(win.optString("message"));
							lucky.setLuckyKey(win.optString("key"));
							
							// A prize is built only for a winning event that has an "item" object.
							// Its ID is the win key, and "information" becomes the winner details
							// that ConfirmPrizeDialog asks the user to fill in.
							if(lucky.isLuckyTime() && infos.has("item")){
								JSONObject Item = infos.optJSONObject("item");
								
								SupplyInfo supply = new SupplyInfo();
								supply.setID(win.optString("key"));
								supply.setName(Item.optString("name"));
								supply.setImageUrl(Item.optString("imgurl"), true);
								
								supply.setWinnerDetails(BaseItemInfo.parserJsonArrayToList(infos.optString("information")));
								
								lucky.setSupplyInfo(supply);
							}
									
						}
						
						// Points and free-draw counts are saved to configuration only when the
						// response has an "event" key and the value is effective.
						if(Validator.isEffective(infos.optString("integration"))){
							WccConfigure.setUserPoints(context, infos.optString("integration"));
						}
						
						if(Validator.isEffective(infos.optString("times"))){
							WccConfigure.setFreeLuckys(context, infos.optInt("times"));
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}else{
				result = false;
			}
		} catch (Exception e) {
			result = false;
		}
		
		return result;
	}
}
