/*
 * Holds a promotion-list reply: an error code, an optional count string and a list of MediaInfo
 * entries built from JSON by the static parser. parser maps "errno" to the error type and "num" to
 * the count. Each object in "list" becomes a MediaInfo, using proid as the id, protitle as the
 * title, protime as the hold time, remarks as the description and img as the image. release frees
 * every entry and drops the list.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PromotionInfo {
	
	@SuppressWarnings("unused")
	private static final String TAG="PromotionInfo";

	private String errorType;
	private String num;
	private List<MediaInfo> promotionList;

	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}
	
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public List<MediaInfo> getPromotionList() {
		return promotionList;
	}

	public void setPromotionList(List<MediaInfo> promotionList) {
		this.promotionList = promotionList;
	}

	public void release()
	{
		if(promotionList != null)
		{
			for(MediaInfo mediaInfo: promotionList)
			{
				mediaInfo.Release();
			}
			promotionList.clear();
			promotionList = null;
		}
	}
	
	public static boolean parser(Context app, String Json, PromotionInfo sheet){

		// Null input returns false and leaves sheet unchanged.
		if( (Json == null) || (sheet == null) ) return false;
		
		boolean flag = true;
		try {
			JSONObject Infos = JSONObject.parseObject(Json);
	
			String  errorType = Infos.optString("errno");
			sheet.setErrorType(errorType);
			
			// The count is overwritten only when "num" is present, so an earlier value survives
			// otherwise.
			if(Infos.has("num"))
			{
				String  num = Infos.optString("num");
				sheet.setNum(num);
			}
			
			if (Infos.has("list") ) {
		
				JSONArray promotionArray = Infos.optJSONArray("list");	
				// The promotion list is replaced only when "list" is an array; otherwise sheet
				// keeps its previous list.
				if (promotionArray != null) {
					List<MediaInfo> promotionList = new ArrayList<MediaInfo>();
					for(int j = 0, k = promotionArray.size(); j < k; j++)	{
						
						JSONObject promotionItem = promotionArray.optJSONObject(j);
						// Non-object entries are skipped, so the result can be shorter than the
						// JSON array.
						if (promotionItem !=null) {
							MediaInfo promotion = new MediaInfo();
							
							if (promotionItem.has("proid")) {
								promotion.setMediaId(promotionItem.optString("proid"));
							}
							
							if (promotionItem.has("protitle")) {
								promotion.setTitle(promotionItem.optString("protitle"));
							}

							if (promotionItem.has("protime")) {
								promotion.setHoldTime(promotionItem.optString("protime"));
							}	
							if (promotionItem.has("remarks")) {
								promotion.setDescription(promotionItem.optString("remarks"));
							}	
							if (promotionItem.has("img")) {
								promotion.setImageUrl(promotionItem.optString("img"),true);
							}
							promotionList.add(promotion);
						}
					}
					
					sheet.setPromotionList(promotionList);
				}		
			}		
		} catch (Exception e) {
			// Failure returns false, and anything set on sheet before the exception is kept.
			flag =false;
		}
		return flag;	
	}


}
