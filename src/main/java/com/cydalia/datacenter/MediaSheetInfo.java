/*
 * Paged list of MediaInfo items with a title and an integer type, filled by one of two parsers.
 * parser reads paged news through MediaInfo.parserMeidas, and parserForLife reads an unpaged
 * "items" array. Both replace the item list first and store the error code and message.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MediaSheetInfo extends ListPageAble<MediaInfo> {/*多媒体表*/

	String Title;	/*表头*/
	int Type; 	    /*媒体类型*/
	
	
	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public List<MediaInfo> getMeidas() {
		return getDatas();
	}
	
	public void setMedias(List<MediaInfo> medias){
		setObjects(medias);
	}
	
	public void addMedia(MediaInfo media){
		addTail(media);
	}
	

	/**
	 * The result of parserMeidas does not change the return value; a failing news entry leaves
	 * only the entries before it.
	 */
	public static boolean parser(String json, final MediaSheetInfo sheet){
		
		boolean result = false;
		if(json==null || sheet==null){return result;}
		
		try {
			
			/** 解析 */
			JSONObject infos = JSONObject.parseObject(json);
			List<MediaInfo> datas = new ArrayList<MediaInfo>();
			sheet.setObjects(datas);
			
			/** 错误信息 */
			sheet.setErrorType(infos.optString("errno"));
			sheet.setMessage(infos.optString("msg"));
			
			/** 分页信息 */
			if(infos.has("pages")){
				sheet.setRemoteTotalPageNum(infos.optInt("pages"));
			}
			
			if(infos.has("page")){
				sheet.setCurRemotePage(infos.optInt("page"));
			}
			
			// Marks the end once the current page reaches the total, for example page 3 of 3; this
			// code never clears the flag.
			if(sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum()){
				sheet.setNoMoreDatas(true);
			}
			
			if(infos.has("news")){
				
				JSONArray arrays = infos.getJSONArray("news");
				MediaInfo.parserMeidas(arrays, datas);
			}
			result = true;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	/**
	 * Each item gets image scale type 7. urltype "2" gives Type "6" with ActionId from funcid, and
	 * any other value gives Type "1". Paging fields are left untouched.
	 */
	public static boolean parserForLife(String json, final MediaSheetInfo sheet){
		
		boolean result = false;
		if(json==null || sheet==null){return result;}
		
		try {
			
			/** 解析 */
			JSONObject infos = JSONObject.parseObject(json);
			List<MediaInfo> datas = new ArrayList<MediaInfo>();
			sheet.setObjects(datas);
			
			/** 错误信息 */
			sheet.setErrorType(infos.optString("errno"));
			sheet.setMessage(infos.optString("msg"));
			
			JSONArray arrays = infos.optJSONArray("items");
			if(arrays!=null){
				int meidiaSize = arrays.length();
				for(int m=0; m<meidiaSize; m++){
					MediaInfo media = new MediaInfo();
					JSONObject MediaItem = arrays.getJSONObject(m);
					media.setTitle(MediaItem.optString("title"));
					media.setImageUrl(MediaItem.optString("img"),7,true);
					media.setWebSite(MediaItem.optString("url"));

					if("2".equals(MediaItem.optString("urltype"))){
						media.setActionId(MediaItem.optString("funcid"));
						media.setType("6");
					}else{
						media.setType("1");
					}
					sheet.addMedia(media);
				}
				
			}
			result = true;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/** Lets the items' images go for now; the items stay, to be shown again. */
	public void tmpRelease() {
		for (MediaInfo media : this) media.Release();
	}
}
