/*
 * Fills a WccDictionaryItem from a JSON dictionary response: the title, the share text as the
 * note, and a details array as explains. It returns false for empty input, a null item, an "errno"
 * other than "0", or any parse exception. Otherwise it returns true, even when none of the
 * optional keys are present.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.cydalia.json.JSONArray;
import com.cydalia.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WccDictinonaryParser {

	public static boolean parser(Context context, String content, WccDictionaryItem item) {
		boolean ret = false;
		if(content == null || "".equals(content) || item == null) {
			return ret;
		}
		
		try {
			JSONObject jsonObject = new JSONObject(content);			
			// errno is compared as a string. "0" proceeds, "3" returns false before the item is
			// touched, and an absent errno also proceeds.
			if(jsonObject.has("errno") && !(jsonObject.getString("errno").equals("0"))){
				return ret;
			}
			if(jsonObject.has("title")) {
				item.setTitle(jsonObject.getString("title"));
			}
			if(jsonObject.has("sharetext")) {
				item.setNote(jsonObject.getString("sharetext"));
			}
			// Each "details" entry becomes one BaseItemInfo: subtitle is the name, content the
			// description, mediaurl the media path. Missing keys leave fields unset. Explains is
			// replaced only when "details" exists.
			if(jsonObject.has("details")) {
				JSONArray array = jsonObject.getJSONArray("details");
				
				int size = array.length();
				List<BaseItemInfo> list = new ArrayList<BaseItemInfo>();
				BaseItemInfo info;
				for(int i = 0; i < size; i++) {
					JSONObject dicObj = array.getJSONObject(i);
					info = new BaseItemInfo();
					if(dicObj.has("subtitle")) {
						info.setName(dicObj.getString("subtitle"));
					}
					if(dicObj.has("content")) {
						info.setDescription(dicObj.getString("content"));
					}
					if(dicObj.has("mediaurl")) {
						info.setMediaUrl(dicObj.getString("mediaurl"));
					}
					list.add(info);
				}
				
				item.setExplains(list);
			}
			
			ret = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
}
