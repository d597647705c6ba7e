/*
 * Parses a JSON reply into a list of card records held by this paged list, with an error code and
 * a count kept alongside. parser copies "errno" into the error type and, when "items" is present,
 * installs a fresh list on the sheet and then fills it with one CardInfo per array entry. Each
 * card also gets up to two picture entries. Release walks the held items, releases each one and
 * then clears the sheet.
 */
package com.cydalia.card;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.util.FileManager;

import java.util.ArrayList;
import java.util.List;

public class UserCardSheet extends ListPageAble<CardInfo>{

	String ErrorType;
	int Num;
	public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errorType) {
		this.ErrorType = errorType;
	}
	
	public int getNum() {
		return Num;
	}

	public void setNum(int num) {
		Num = num;
	}

	/**
	 * The size is read once before the loop, and null slots are skipped. Clearing comes after
	 * every item has been released.
	 */
	public void Release(){
		int len = this.getSize();
		for (int i = 0; i < len; i++) {
			CardInfo obj = this.getItem(i);
			if (obj != null) {
				obj.Release();
			}
		}
		this.clear();
    }

	
	
	/**
	 * Returns false for a null json or sheet, or when any parse or read step throws. Otherwise it
	 * returns true, even when neither key is present; in that case the sheet is left unchanged.
	 * Every card gets urid as its user id.
	 */
	public static boolean parser(Context context, String json, UserCardSheet sheet, String urid){
		if (json == null || sheet == null) {
			return false;
		}
		try {
			JSONObject infos = JSONObject.parseObject(json);
			if (infos.has("errno")) {
				sheet.setErrorType(infos.getString("errno"));
			}
			if (infos.has("items")) {
				// A new list replaces whatever the sheet held before, so parsing twice into one
				// sheet does not append to the earlier cards.
				List<CardInfo> cards = new ArrayList<CardInfo>();
				sheet.setObjects(cards);
				JSONArray rowsArray = infos.getJSONArray("items");
				int length = rowsArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject item = rowsArray.getJSONObject(i);
					CardInfo cardItemInfo = new CardInfo();
					cardItemInfo.setUserId(urid);
					cardItemInfo.setName(item.optString("name"));
					cardItemInfo.setId(item.optString(("mcid")));
					cardItemInfo.setCardNumber(item.optString("card"));
					cardItemInfo.setPhoneNumber(item.optString("tel"));
					cardItemInfo.setRemarks(item.optString(("remark")));
					cardItemInfo.setCardType(item.optString("type"));
					cardItemInfo.setUpdateTime(item.optString("updatetime"));
					// An "images" object always yields exactly two entries, one from "pic1" and
					// one from "pic2". The first entry's full URL becomes the card's main image.
					if (item.has("images")) {
						JSONObject obj = item.optJSONObject("images");
						List<ImageAble> pics = new ArrayList<ImageAble>();
						
						ImageAble img = new ImageAble();
						img.setDirPath(FileManager.getExCardImagesPath(), FileManager.getInnerImagesPath());
						img.setImageUrl(obj.optString("pic1"), 9, true);
						pics.add(img);
						
						ImageAble img1 = new ImageAble();
						img1.setDirPath(FileManager.getExCardImagesPath(), FileManager.getInnerImagesPath());
						img1.setImageUrl(obj.optString("pic2"), 9, true);
						pics.add(img1);
						
						
						if (pics.size()>0) {
							cardItemInfo.setImageUrl(pics.get(0).getFullImageUrl(), true);
						}
						cardItemInfo.setCardPics(pics);
					}
					cards.add(cardItemInfo);
				}
				
		    }
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
}
