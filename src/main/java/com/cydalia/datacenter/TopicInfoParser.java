/*
 * Builds topic data from JSON in three levels. The sheet parser reads paging, a message, an
 * "items" array of topics and a "range" category list into a TopicSheetInfo. Each topic object
 * goes to the JSONObject overload, which fills a TopicInfo with optional fields, banner images,
 * content events and subject sheets. Each subject record goes to the MediaInfo overload, which
 * picks fields by its numeric type. Category lists are cached in a file, so a reply without usable
 * categories reuses an earlier one.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.cydalia.json.JSONArray;
import com.cydalia.json.JSONObject;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;

import java.util.ArrayList;
import java.util.List;

public class TopicInfoParser {

	public static boolean parser(Context context,String json,TopicSheetInfo TopicSheet) 
	{
	      boolean state = true;		
	      if(json==null||"".equals(json) || TopicSheet==null)
	    	  return false;	      
	      
			JSONObject jsonobj;				
			try 
			{
				jsonobj = new JSONObject(json);			
				// An errno of "255" rejects the whole reply and leaves TopicSheet untouched.
				if(jsonobj.has("errno")&&jsonobj.getString("errno").equals("255"))
				{
					return false;
				}
				
				List<TopicInfo> Topicinfos = new ArrayList<TopicInfo>();
				// The topic list is installed before parsing, so topics added below are already in
				// the sheet even if a later step throws.
				TopicSheet.setObjects(Topicinfos);
				
				if(jsonobj.has("pages"))
					TopicSheet.setRemoteTotalPageNum(DataConverter.parseInt(jsonobj.getString("pages")));
				if(jsonobj.has("page"))
					TopicSheet.setCurRemotePage(DataConverter.parseInt(jsonobj.getString("page")));
				
				// Example: page 3 of pages 3 marks the sheet as having no more data. When neither
				// key is present, the comparison uses whatever values the sheet already held.
				if(TopicSheet.getCurRemotePage()==TopicSheet.getRemoteTotalPageNum())
					TopicSheet.setNoMoreDatas(true);
				if(jsonobj.has("message"))
					TopicSheet.setStatement(jsonobj.getString("message"));
				
				if(jsonobj.has("items"))
				{
					JSONArray jsonArray = jsonobj.getJSONArray("items");
					int len = jsonArray.length();
					for(int i=0;i<len;i++)
					{
						JSONObject topici = jsonArray.getJSONObject(i);
						TopicInfo topicinfo = new TopicInfo();
						// A topic that fails to parse is dropped, and the rest are still added.
						if(parser(context,topici,topicinfo))
							Topicinfos.add(topicinfo);
					}
				}
				
				List<BaseItemInfo> Categorynum1list = new ArrayList<BaseItemInfo>();
				if(jsonobj.has("range"))
				{
					try 
					{
						// The raw range array is written to the cache only after it parses into
						// categories.
						if(CommodityInfoParser.parserCategorys(context,jsonobj.getJSONArray("range").toString(), Categorynum1list))
						{
							FileManager.wOverride(FileManager.getExposureCategoryLogPath()+"_topic", jsonobj.getJSONArray("range").toString());
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				
				// When no category was parsed from this reply, the cached copy from an earlier
				// reply is used instead.
				if(Categorynum1list.size()<=0)
				{
					CommodityInfoParser.parserCategorys(context, 
							FileManager.r(FileManager.getExposureCategoryLogPath()+"_topic"), Categorynum1list);
				}
				
				TopicSheet.setCategorys(Categorynum1list);
			} 
			catch (Exception e) {
				state = false ;
			}
		return state ;
	}
	
	public static boolean parser(Context context,String json,TopicInfo topicinfo)
	{
		
		boolean state = true;	
	
		if(json==null||"".equals(json) || topicinfo==null)
			return false;
		try 
		{
			JSONObject jsonobj = new JSONObject(json);
			state = parser(context,jsonobj,topicinfo);
		}catch (Exception e) 
		{
				state = false;
		}
		return state;
	}
		
	private static boolean parser(Context context,JSONObject jsonobj,TopicInfo topicinfo) {
		boolean state = true;		
		if(jsonobj==null|| topicinfo==null)
			return false;

		try {			
			List<MediaSheetInfo> mySheets = new ArrayList<MediaSheetInfo>();
			// The reports list is attached first and filled from "subjects" below, so a failure
			// there leaves the sheets read so far in place.
			topicinfo.setReports(mySheets);
			
			if(jsonobj.has("title"))
				topicinfo.setTitle(DataConverter.StringFilter(jsonobj.getString("title")));
			if(jsonobj.has("pubdate"))
				topicinfo.setUpdateTime(jsonobj.getString("pubdate"));	
			if(jsonobj.has("level"))
				topicinfo.setLevel(jsonobj.getString("level"));
			if(jsonobj.has("suid"))
				topicinfo.setTopicId(jsonobj.getString("suid"));
			if(jsonobj.has("scope"))
				topicinfo.setScope(jsonobj.getString("scope"));
			if(jsonobj.has("icon"))
				topicinfo.setImageUrl(jsonobj.getString("icon"), true);
			if(jsonobj.has("shareurl"))
				topicinfo.setShareUrl(jsonobj.getString("shareurl"));
			if(jsonobj.has("cmt"))
				topicinfo.setCommentsNum(jsonobj.getString("cmt"));
			if(jsonobj.has("weight"))
				topicinfo.setTopAble(jsonobj.getString("weight"));
			
			if(jsonobj.has("banners"))
			{
				MediaSheetInfo sheet = new MediaSheetInfo();
				JSONArray jarray = jsonobj.getJSONArray("banners");
				int jlen = jarray.length();
				for(int i=0;i<jlen;i++)
				{
					MediaInfo ad = new MediaInfo();
					ad.setImageUrl(jarray.getString(i), 6, true);
					sheet.addMedia(ad);
				}			
				topicinfo.setTops(sheet);
			}
			
			if(jsonobj.has("contents"))
			{
				MediaSheetInfo sheet = new MediaSheetInfo();
				JSONArray jsonAarry = jsonobj.getJSONArray("contents");											
				int len = jsonAarry.length();
				for(int i=0;i<len;i++)
				{
					JSONObject item = jsonAarry.getJSONObject(i);
					MediaInfo event = new MediaInfo();
					event.setTitle(item.optString("title"));
					event.setDescription(item.optString("content"));	
					if(item.has("subject"))
					{
						// A bad subject is only logged; the event is still added without details.
						try
						{
							JSONObject subobj = item.getJSONObject("subject");
							List<BaseItemInfo> myList = new ArrayList<BaseItemInfo>();
							BaseItemInfo info = new BaseItemInfo();
							
							if(subobj.has("name"))
								info.setName(subobj.getString("name"));									
							if(subobj.has("content"))
								info.setMediaUrl(subobj.getString("content"));	

							myList.add(info);
							event.setDetails(myList);							
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					sheet.addMedia(event);					
				}				
				topicinfo.setEvents(sheet);
			}
			
			if(jsonobj.has("subjects"))
			{
				JSONArray jSheets = jsonobj.getJSONArray("subjects");
				int len = jSheets.length();
				for(int i=0;i<len;i++)
				{
					 JSONObject sheeti = jSheets.getJSONObject(i);
					 MediaSheetInfo mi =  new MediaSheetInfo();
					 // The sheet is added before its records are read, so a subject with no
					 // "records" still appears as an empty titled sheet.
					 mySheets.add(mi);
					 
					 if(sheeti.has("title"))
						 mi.setTitle(sheeti.getString("title"));
					 if(sheeti.has("records"))
					 {
						    JSONArray jmarray = sheeti.getJSONArray("records");
							int jlens =  jmarray.length();
							for(int j=0;j<jlens;j++)
							{
								MediaInfo mimi = new MediaInfo();
								
								// Each record is turned back into text and reparsed by the
								// MediaInfo overload; records that fail are skipped.
								if(parser(context,jmarray.getJSONObject(j).toString(),mimi))
								{
									mi.addMedia(mimi);
								}
							}						 
					 }
				}
			}		
		}catch (Exception e){
			state = false;
		}

		return state;
	}

	private static boolean parser(Context context,String json,MediaInfo mi)
	{
		boolean state = true;
	
		if(json==null||"".equals(json) || mi==null)
			return false;

		try {			
			JSONObject jsonobj = new JSONObject(json);
			mi.setTitle(jsonobj.optString("name"));		
			mi.setReleaseTime(jsonobj.optString("pubdate"));
			// Type and content are read only when both keys exist; otherwise only the name and
			// date are kept.
			if(jsonobj.has("type")&&jsonobj.has("content"))
			{
				int Type = jsonobj.getInt("type");
				// Type 3 carries a web address and is stored as type "1", and type 5 carries a
				// media ID stored as type "6". Type 2 carries a list of named detail groups, and
				// any other type leaves the media type unset.
				if(Type==3)
				{
					mi.setWebSite(jsonobj.getString("content"));
					mi.setType("1");
				}
				else if(Type ==5)
				{
					mi.setMediaId(jsonobj.getString("content"));
					mi.setType("6");
				}
				else if(Type == 2)
				{
					try
					{
						 JSONArray arrays = jsonobj.getJSONArray("content");
						 int alen = arrays.length();
						 List<BaseItemInfo> myList = new ArrayList<BaseItemInfo>();
						 for(int i=0;i<alen;i++)
						 {
							 JSONObject aj = arrays.getJSONObject(i);
							 BaseItemInfo info = new BaseItemInfo();
							 info.setName(aj.optString("name"));	
							 // details may be an array of strings or a single value; both end up
							 // as a string list on the item.
							 JSONArray jdetails = aj.optJSONArray("details");
					 		 if(jdetails!=null)
					 		 {
					 			int details_len = jdetails.length();							
								List<String> details = new ArrayList<String>();							
								for(int j=0;j<details_len;j++){details.add(jdetails.getString(j));}
								info.setProperties(details);
					 		 }
					 		 else if(aj.optString("details")!=null)
					 		 {
					 			List<String> details = new ArrayList<String>();	
					 			details.add(aj.optString("details"));						 			
					 			info.setProperties(details);
					 		 }
							 myList.add(info);
						 }
						 // A failure inside the type 2 list is only logged, so the record still
						 // counts as parsed, without details.
						 mi.setDetails(myList);							
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		} catch (Exception e) 
		{
			state = false ;
		}

		return state ;
	}
	
}
