/*
 * Holds one topic or franchiser news item decoded from server JSON, carries part of it between
 * Android components as a Parcelable, and frees its nested sheets on Release. The static
 * parserForWccTopic and parserForFranchiser methods fill an instance the caller supplies and
 * report success as a boolean. Their String overloads parse the text first and swallow any
 * exception, returning false. The WCC parser builds Events from "contents", adds one Reports sheet
 * per subject using parserMeida for each record, fills the comment lists and hands any "appbanner"
 * sheet to AdvertisementManager. Only ten string fields survive parceling, so a recreated instance
 * has no media, comments, source or comment count, and its topicType falls back to WccTopic.
 */
package com.cydalia.datacenter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TopicInfo extends ImageAble implements Parcelable, ViewPagerInfo
{
	/**
	 * Values for topicType; each parser stamps its own value on the topic it fills.
	 */
	public interface TopicType
	{
		int WccTopic = 1;
		int FranchiserNew = 2;
	}
	
	public String getShareUrl2() {
		return ShareUrl2;
	}
	public void setShareUrl2(String shareUrl2) {
		ShareUrl2 = shareUrl2;
	}
	
	int topicType = TopicType.WccTopic;
	public int getTopicType() {
		return topicType;
	}
	public void setTopicType(int topicType) {
		this.topicType = topicType;
	}
	/**
	 * Holds the server's "errno" after parserForWccTopic; the String overload presets "254", so
	 * that value stays when the text fails to parse before the object parser runs.
	 */
	String ErrorType;
	public String getErrorType() {
		return ErrorType;
	}
	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}

	String TopicId;
	public String getTopicId() {
		return TopicId;
	}
	public void setTopicId(String topicId) {
		TopicId = topicId;
	}
	
	
	String Title;
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	
	
	String Description;
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}

	String Source;
	public String getSource() {
		return Source;
	}
	public void setSource(String source) {
		Source = source;
	}
	String SourceUrl;
	public String getSourceUrl() {
		return SourceUrl;
	}
	public void setSourceUrl(String sourceUrl) {
		SourceUrl = sourceUrl;
	}
	@Override
	public String getHtmlUri(boolean Refresh) {
		String newdes = "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\" />" + getDescription() ;
		FileManager.wOverride(FileManager.getTempHtmlPath(Refresh), newdes);
		return "file://" + FileManager.getTempHtmlPath(Refresh);		
	}
	
	String ShareContent;
	public String getShareContent() {
		return ShareContent;
	}
	public void setShareContent(String shareContent) {
		ShareContent = shareContent;
	}
	String ShareUrl2;
	String EmailTitle;
	public String getEmailTitle() {
		return EmailTitle;
	}
	public void setEmailTitle(String emailTitle) {
		EmailTitle = emailTitle;
	}
	String ShareUrl;
	public String getShareUrl() {
		return ShareUrl;
	}
	public void setShareUrl(String url) {
		ShareUrl = url;
	}
	
	boolean isTopAble = false;
	public boolean isTopAble() {
		return isTopAble;
	}
	// Only ever turns the flag on; an empty or "0" rank leaves it unchanged
	public void setTopAble(String isTop) {
		if(Validator.isEffective(isTop) && !"0".equals(isTop)) {
			isTopAble = true;
		}
	}
	String Scope;
	public String getScope() {
		return Scope;
	}
	public void setScope(String scope) {
		Scope = scope;
	}
	String Level; 
	public String getLevel() {
		return Level;
	}
	public void setLevel(String level) {
		Level = level;
	}
	@Override
	public String getSubTitle() {
		return getUpdateTime();
	}
	
	String UpdateTime;
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	
	MediaSheetInfo Events;
	public MediaSheetInfo getEvents() {
		return Events;
	}
	public void setEvents(MediaSheetInfo events) {
		Events = events;
	}
	
	List<MediaSheetInfo> Reports;
	public List<MediaSheetInfo> getReports() {
		return Reports;
	}
	public void setReports(List<MediaSheetInfo> reports) {
		Reports = reports;
	}
	
	List<BehaviorInfo> TopComments;
	public List<BehaviorInfo> getTopComments() {
		return TopComments;
	}
	public void setTopComments(List<BehaviorInfo> topComments) {
		TopComments = topComments;
	}
	List<BehaviorInfo> MyComments;
	public List<BehaviorInfo> getMyComments() {
		return MyComments;
	}
	public void setMyComments(List<BehaviorInfo> myComments) {
		MyComments = myComments;
	}
	
	String CommentsNum;
    public String getCommentsNum()
    {
    	return CommentsNum;
    }
    public void setCommentsNum(String commentsNum)
    {
    	this.CommentsNum = commentsNum;
    }
    
    @Override
	public void Release()
    {
    	super.Release();
    	
    	if(Events != null) {
    		Events.Release();
    		Events = null;
    	}
    	
    	if(Reports != null) {
    		for(MediaSheetInfo media:Reports) media.Release();
    		Reports.clear();
    		Reports = null;
    	}
    	
    	if(TopComments != null) {
    		for(BehaviorInfo cmt:TopComments) cmt.Release();
    		TopComments.clear();
    		TopComments = null;
    	}
    }
 
	@Override
	public List<Object> getDetailList() {
		return null;
	}
    
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The slot order here must match createFromParcel below, index 0 TopicId through 9
		// ShareUrl2; reordering one side would swap fields on the other.
		String Strdata[] = new String[10];
		Strdata[0] = TopicId;
		Strdata[1] = Title;
		Strdata[2] = Scope ;
		Strdata[3] = Level;
		Strdata[4] = UpdateTime;
		Strdata[5] = Description ;
		Strdata[6] = ShareUrl;
		Strdata[7] = ShareContent;
		Strdata[8] = EmailTitle;
		Strdata[9] = ShareUrl2;
		
		dest.writeStringArray(Strdata);
	}
	
	public static final Parcelable.Creator<TopicInfo> CREATOR = new Parcelable.Creator<TopicInfo>() 
	{
		public TopicInfo createFromParcel(Parcel source) 
		{
			TopicInfo asini = new TopicInfo();
			// The array length must equal the 10 written by writeToParcel for readStringArray to
			// fill it.
			String Strdata[] = new String[10];
			source.readStringArray(Strdata);

			asini.setTopicId(Strdata[0]);
			asini.setTitle(Strdata[1]);
			asini.setScope(Strdata[2]);
			asini.setLevel(Strdata[3]);
			asini.setUpdateTime(Strdata[4]);
			asini.setDescription(Strdata[5]);
			asini.setShareUrl(Strdata[6]);
			asini.setShareContent(Strdata[7]);
			asini.setEmailTitle(Strdata[8]);
			asini.setShareUrl2(Strdata[9]);
			
			return asini;
		}

		public TopicInfo[] newArray(int size) 
		{
			return new TopicInfo[size];
		}
	};
	
	/**
	 * Returns false for null or empty text, a null topic, or any exception while parsing or
	 * filling, which is discarded.
	 */
	public static boolean parserForFranchiser(String strJson, TopicInfo topic) {
		
		boolean bRet = false;
		if(strJson != null && !"".equals(strJson) && topic != null) {
			try{
				bRet = parserForFranchiser(JSONObject.parseObject(strJson), topic);
			}
			catch(Exception e){}
		}
		return bRet;
	}
	
	/**
	 * Returns true once both arguments are non-null, unless a call throws, which this overload
	 * does not catch. Title, time, image and content are always overwritten, even when their keys
	 * are absent, while rank and share fields keep earlier values unless present.
	 */
	public static boolean parserForFranchiser(JSONObject item, TopicInfo topic) {
		
		boolean bRet = false;
		if(item != null && topic != null) {
			bRet = true;
			topic.setTopicType(TopicType.FranchiserNew);
			topic.setTitle(item.optString("title"));
			topic.setUpdateTime(item.optString("time"));
			topic.setImageUrl(item.optString("imgurl"), true);
			topic.setDescription(item.optString("content"));
			// A rank that is non-empty and not "0" sets isTopAble through setTopAble.
			if(item.has("rank")) {
				topic.setTopAble(item.optString("rank"));
			}
			if(item.has("sharemsg")) {
				JSONObject shareObj = item.optJSONObject("sharemsg");
				if(shareObj != null && shareObj.has("content")) {
					topic.setShareContent(shareObj.optString("content"));
				}
				if(shareObj != null && shareObj.has("title")) {
					topic.setEmailTitle(shareObj.optString("title"));
				}
			}
		}
		return bRet;
	}

	public static boolean parserForWccTopic(Context app, String strJson, TopicInfo topic) {
		
		boolean bRet = false;
		if(strJson != null && !"".equals(strJson) && topic != null) {
			try{
				// Preset so that text which fails to parse leaves ErrorType "254"; otherwise the
				// object parser replaces it with "errno".
				topic.setErrorType("254");
				
				JSONObject infos;
				infos = JSONObject.parseObject(strJson);
					
				bRet = parserForWccTopic(app, infos, topic);
			}
			catch(Exception e){}
		}
		return bRet;
	}
	
	/**
	 * Prints the trace and returns false when any getter throws, for example on a missing array;
	 * fields set before the failure stay set, so the topic can be partly filled.
	 */
	public static boolean parserForWccTopic(Context app, JSONObject item, TopicInfo topic) {
		
		boolean bRet = false;
		if(item != null && topic != null) {
			try{
				bRet = true;
				
				topic.setErrorType(item.optString("errno"));
					
				topic.setTopicType(TopicType.WccTopic);
				
				// Reports is attached before subjects are parsed, so sheets already added stay on
				// the topic even if a later step throws.
				List<MediaSheetInfo> Reports = new ArrayList<MediaSheetInfo>();
				topic.setReports(Reports);
				
				if(item.has("suid")) topic.setTopicId(item.getString("suid"));
				if(item.has("title")) topic.setTitle(DataConverter.StringFilter(item.getString("title")));
				if(item.has("abstract")) topic.setDescription(item.optString("abstract"));
				topic.setSource(item.optString("source"));
				topic.setSourceUrl(item.optString("sourceurl"));
				if(item.has("pubdate")) topic.setUpdateTime(item.getString("pubdate"));
				if(item.has("level")) topic.setLevel(item.getString("level"));
				if(item.has("scope")) topic.setScope(item.getString("scope"));
				if(item.has("icon")) topic.setImageUrl(item.getString("icon"), true);
				if(item.has("shareurl")) topic.setShareUrl(item.getString("shareurl"));
				
				if(item.has("shareurl2")) topic.setShareUrl2(item.optString("shareurl2"));
				
				// Each "contents" entry becomes one MediaInfo with title, content and image; all
				// go into one new Events sheet, which replaces the old one only when this key
				// exists.
				if(item.has("contents"))
				{				
					MediaSheetInfo events = new MediaSheetInfo();
					JSONArray eventsArray = item.getJSONArray("contents");					
					int eventsize = eventsArray.length();
					for(int ei=0; ei<eventsize; ei++) {
						JSONObject obj = eventsArray.getJSONObject(ei);
						MediaInfo media = new MediaInfo();
						media.setTitle(obj.optString("title"));
						media.setDescription(obj.optString("content"));
						media.setImageUrl(obj.optString("img"), 0, true);	
						events.addMedia(media);
					}
					topic.setEvents(events);
				}
				
				// Each subject adds one sheet, even one with no title or records; a record is
				// added only when parserMeida returns true.
				if(item.has("subjects")) {
					JSONArray Array = item.getJSONArray("subjects");					
					int eventsize = Array.length();
					for(int si=0; si<eventsize; si++) {
						JSONObject obj = Array.getJSONObject(si);
						MediaSheetInfo medias = new MediaSheetInfo();
						Reports.add(medias);
						if(obj.has("title")) medias.setTitle(obj.getString("title"));
						
						if(obj.has("records"))
						{				
							JSONArray recordsArray = obj.getJSONArray("records");					
							int recordsize = recordsArray.length();
							for(int ri=0; ri<recordsize; ri++) {
								MediaInfo media = new MediaInfo();								
								if(TopicInfo.parserMeida(app, recordsArray.getJSONObject(ri), media))
								{
									medias.addMedia(media);
								}
							}
						}
					}
				}
				
				// The comment count prefers "cmtnum" and falls back to "cmt".
				if(item.has("cmtnum"))
				{
					topic.setCommentsNum(item.optString("cmtnum"));
				}
				else
				{
					topic.setCommentsNum(item.optString("cmt"));
				}
				
				if(item.has("comments")) {
					List<BehaviorInfo> comments = new ArrayList<BehaviorInfo>();
					CommentInfoParser.parser(app, item.optJSONArray("comments"), comments);
					topic.setTopComments(comments);
				}
				if(item.has("privates")) {
					List<BehaviorInfo> myComments = new ArrayList<BehaviorInfo>();
					CommentInfoParser.parser(app, item.optJSONArray("privates"), myComments);
					topic.setMyComments(myComments);
				}
				
				// Banners are not kept on the topic but handed to the shared AdvertisementManager,
				// tagged TopicDetailBottom, and only when parserArray reports success.
				if(item.has("appbanner")) {
					MediaSheetInfo advs = new MediaSheetInfo();
					advs.setType(AdvertisementManager.AdvType.TopicDetailBottom);
					if(AdvertisementInfoParser.parserArray(app, item.optJSONArray("appbanner"), advs)) {
						AdvertisementManager.getInstance(app).addAdvertises(advs);
					}
				}
			}
			catch(Exception e){
				e.printStackTrace();
				bRet = false;
			}
		}
		return bRet;
	}

	/**
	 * Maps a record's numeric "type" onto the MediaInfo: 3 stores content as a website with type
	 * "1", 4 as an action id with type "7", 5 or 6 as an action id with type "6", and 2 reads
	 * content as an array of named items. For example {"type":4,"content":"x"} gives action id "x"
	 * and type "7". Other types, or records lacking type or content, keep only name and pubdate. A
	 * failure inside the type 2 branch is printed and the method still returns true.
	 */
	private static boolean parserMeida(Context app, JSONObject obj2, MediaInfo media)
	{
		boolean bRet = false;
		if(obj2 != null && media != null) {
			try{
				media.setTitle(obj2.optString("name"));
				media.setReleaseTime(obj2.optString("pubdate"));
				
				if(obj2.has("type") && obj2.has("content")) {
					int type = obj2.getInt("type");
					if(type == 3) {
						media.setWebSite(obj2.getString("content"));
						media.setType("1");
					}
					else if(type == 4) {
						media.setActionId(obj2.getString("content"));
						media.setType("7");					
					}
					else if(type == 5 || type == 6) {
						media.setActionId(obj2.getString("content"));
						media.setType("6");
					}
					else {
						if(type == 2) {
							try {
								JSONArray  last2array = obj2.getJSONArray("content");
								int last2size = last2array.length();
								List<BaseItemInfo> ins = new ArrayList<BaseItemInfo>();
								for(int l2i=0; l2i<last2size; l2i++) {
									JSONObject obj3 =  last2array.getJSONObject(l2i);		
									BaseItemInfo in = new BaseItemInfo();
									in.setName(obj3.optString("name"));
									JSONArray  lastarray = obj3.optJSONArray("details");
									if(lastarray != null) {
										int lastsize = lastarray.length();
										List<String> strs = new ArrayList<String>();
										for(int li=0; li<lastsize; li++) {
											strs.add(lastarray.getString(li));
										}
										in.setProperties(strs);
									}
									else if(obj3.optString("details") != null) {
										List<String> strs = new ArrayList<String>();
										strs.add(obj3.optString("details"));
										in.setProperties(strs);
									}
									
									ins.add(in);
								}		
								media.setDetails(ins);
							}
							catch(Exception e) 
							{
								e.printStackTrace();
							}
						}
					}
				}
				bRet = true;
			}
			catch(Exception e){
			}
		}
		return bRet;
	}

	/** The banners of the topic, shared by the views showing them: each takes a reference. */
	MediaSheetInfo Tops;
	/**
	 * Count of current holders of Tops, changed only by addTopsRef and decTopsRef, so each add
	 * must be paired with one dec.
	 */
	int TopsRef;

	public MediaSheetInfo getTops() {
		return Tops;
	}

	public void setTops(MediaSheetInfo tops) {
		Tops = tops;
	}

	public void addTopsRef() {
		TopsRef++;
	}

	public void decTopsRef() {
		TopsRef--;
	}

	public int getTopsRef() {
		return TopsRef;
	}
}
