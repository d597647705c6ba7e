/*
 * MediaInfo holds one media or notice item and fills it from several JSON shapes: news lists, ad
 * banners, chat messages and push messages. Each shape has its own key names and its own rule for
 * choosing the Type code. An item can be turned back into JSON and a "wccmedia:" link, or passed
 * between Android components as a Parcelable, where writeToParcel and CREATOR must keep the same
 * field order.
 */
package com.cydalia.datacenter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class MediaInfo extends ImageAble implements Parcelable{/*多媒体，公告*/

	String mediaId;
	String Title;		/*标题*/
	String Description; /*描述*/
	String SubDescription;
	String WebSite;		/*网站*/
	String Type;		/*媒体类型*/
	String HoldTime;	/*生命周期*/
	String ActionId;	/*功能号*/
	String SubActionId;
	String ReleaseTime;	/*发布时间*/
	boolean ShakeEnable; 	    /*是否可以摇一摇*/
	/**
	 * Null until setDetails is called, and null again after Release.
	 */
	List<BaseItemInfo> Details; /*列表信息*/
	
	
	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String id) {
		this.mediaId = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}
	public String getSubDescription() {
		return SubDescription;
	}
	public void setSubDescription(String description) {
		SubDescription = description;
	}

	public String getWebSite() {
		return WebSite;
	}

	public void setWebSite(String webSite) {
		WebSite = webSite;
	}

	/**
	 * The link is "wccmedia:" followed by the URL-encoded text of toJsonString.
	 */
	public String getProtocol() {
		return "wccmedia:"+DataConverter.urlEncode(toJsonString());
	}
	
	/**
	 * The keys are the ones parserAdvMeida reads, so feeding this output back restores these
	 * fields, although parserAdvMeida then rewrites any Type other than "2".
	 */
	public String toJsonString(){
		JSONObject result = new JSONObject();

		result.put("bnid",getMediaId());
		result.put("title",getTitle());
		result.put("urlmsg",getDescription());
		result.put("time",getHoldTime());
		result.put("funcid",getActionId());
		result.put("img",getImageUrl());
		result.put("urltype", getType());
		result.put("url", getWebSite());
		return result.toString();
	}
	public String getType() {
		return Type;
	}

	public void setType(String type) {
		this.Type = type;
	}

	/**
	 * Passes a fixed scale type of 50 to the superclass.
	 */
	public void setImageUrl(Context app,String imageUrl, boolean Loadlater){
		super.setImageUrl(imageUrl,50,Loadlater);
	}

	public String getHoldTime() {
		return HoldTime;
	}

	public void setHoldTime(String holdTime) {
		HoldTime = holdTime;
	}
	
	
	public String getActionId() {
		return ActionId;
	}

	public void setActionId(String actionId) {
		this.ActionId = actionId;
	}

	public String getSubActionId() {
		return SubActionId;
	}

	public void setSubActionId(String subActionId) {
		SubActionId = subActionId;
	}

	public String getReleaseTime() {
		return ReleaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.ReleaseTime = releaseTime;
	}
	public boolean isShakeEnable() {
		return ShakeEnable;
	}

	public void setShakeEnable(boolean shakeEnable) {
		this.ShakeEnable = shakeEnable;
	}

	
	public List<BaseItemInfo> getDetails() {
		return Details;
	}

	public void setDetails(List<BaseItemInfo> details) {
		Details = details;
	}

	/**
	 * Each detail item is released before the list is cleared and dropped, so getDetails returns
	 * null afterwards.
	 */
	@Override
	public void Release() {
		super.Release();
		if(Details!=null){
			for(BaseItemInfo info : Details){
				info.Release();
			}
			Details.clear();
			Details = null;
		}
		
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order is eight strings, the typed detail list, four image strings, the image URL list
	 * and then one boolean; createFromParcel reads in the same order, so a change must be made on
	 * both sides. HoldTime and ReleaseTime are not written, so a parcelled copy has them null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		String[] Strdata = new String[8];
		Strdata[0] = Description;
		Strdata[1] = WebSite;
		Strdata[2] = Type;
		Strdata[3] = Title;
		Strdata[4] = ActionId;
		Strdata[5] = getMediaId();
		Strdata[6] = getSubActionId();
		Strdata[7] = getSubDescription();
		
		dest.writeStringArray(Strdata);
		
		dest.writeTypedList(Details);
		
		// The scale type falls back to 1 when no image info exists; numbers travel as strings and
		// are parsed back on reading.
		int scaleType = 1;
		if(Img!=null){
			scaleType = Img.getScaleType();
		}
		String[] Str = new String[]{""+getDrawableResid(),DefaultDIRPATH,InDIRPATH,""+scaleType};
		dest.writeStringArray(Str);
		dest.writeStringList(getImageUrls());
		dest.writeBooleanArray(new boolean[]{isShakeEnable()});
	}
	
	public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {

		@Override
		public MediaInfo createFromParcel(Parcel source) {
			
			// Every value is read before the try block, so the parcel is fully consumed even if
			// applying a value fails; the lengths 8 and 4 must equal those written.
			MediaInfo info = new MediaInfo();
			
			String[] Strdata = new String[8];
			source.readStringArray(Strdata);
			
			List<BaseItemInfo> details = new ArrayList<BaseItemInfo>();
			source.readTypedList(details, BaseItemInfo.CREATOR);
			
			String[] imgStr = new String[4];
			source.readStringArray(imgStr);
			
			List<String> imgurls = new ArrayList<String>();
			source.readStringList(imgurls);
			
			boolean[] shakeStatus = new boolean[1];
			source.readBooleanArray(shakeStatus);
			
			try {
				info.setDrawableResid(DataConverter.parseInt(imgStr[0]));
				info.setDirPath(imgStr[1], imgStr[2]);
				info.setImageUrl(imgurls, DataConverter.parseInt(imgStr[3]), true);
				
				info.setDescription(Strdata[0]);
				info.setWebSite(Strdata[1]);
				info.setType(Strdata[2]);
				info.setTitle(Strdata[3]);
				info.setActionId(Strdata[4]);
				info.setMediaId(Strdata[5]);
				info.setSubActionId(Strdata[6]);
				info.setSubDescription(Strdata[7]);
				
				info.setDetails(details);
				info.setShakeEnable(shakeStatus[0]);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		public MediaInfo[] newArray(int size) {
			return new MediaInfo[size];
		}
	};
	
	
	/**
	 * Appends one item per entry to medias without clearing the list. Type is chosen in order:
	 * type "2" gives "6" with ActionId from "id", urlopen "2" gives "3", otherwise "1". For
	 * example {"type":"1","urlopen":"2"} becomes Type "3". On an exception, the items added so far
	 * stay and false is returned.
	 */
	public static boolean parserMeidas(JSONArray mediaArray, List<MediaInfo> medias){
		boolean result = false;
		JSONObject MediaItem;
		MediaInfo media;
		try {
			int meidiaSize = mediaArray.length();
			for(int m=0; m<meidiaSize; m++){
				media = new MediaInfo();
				MediaItem = mediaArray.getJSONObject(m);
				media.setTitle(MediaItem.optString("title"));
				media.setReleaseTime(MediaItem.optString("time"));
				media.setDescription(MediaItem.optString("source"));
				media.setWebSite(MediaItem.optString("url"));

				if("2".equals(MediaItem.optString("type"))){
					media.setActionId(MediaItem.optString("id"));
					media.setType("6");
				}else if("2".equals(MediaItem.optString("urlopen"))){
					media.setType("3");
				}else{
					media.setType("1");
				}
				medias.add(media);
			}
			result = true;
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Malformed text ends in false and leaves adv unchanged.
	 */
	public static boolean parserAdvMeida(String json, final MediaInfo adv, int scalType){
		boolean result = false;
		try {
			JSONObject infos = JSONObject.parseObject(json);
			result = parserAdvMeida(infos,adv,scalType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Most fields are set only when their key is present, so earlier values survive missing keys;
	 * SubActionId is always overwritten.
	 */
	public static boolean parserAdvMeida(JSONObject Item, final MediaInfo adv, int scaleType){
		
		if(Item==null || adv==null){return false;}
		boolean result = false;
		try {
			if(Item.has("bnid")){
				adv.setMediaId(Item.getString("bnid"));
			}
			if(Item.has("title")){
				adv.setTitle(Item.getString("title"));
			}
			if(Item.has("urlmsg")){
				adv.setDescription(Item.getString("urlmsg"));
			}
			if(Item.has("url")){
				adv.setWebSite(Item.getString("url"));
			}
			if(Item.has("urltype")){
				adv.setType(Item.getString("urltype"));
			}
			
			// Only Type "2" is kept; any other value, including none, becomes "3" when mode is "1"
			// and "1" otherwise. For example, urltype "5" with mode "1" gives "3".
			if(!"2".equals(adv.getType())){
				if("1".equals(Item.optString("mode"))){
					adv.setType("3");
				}else{
					adv.setType("1");
				}
			}
			
			// A single "img" takes precedence over the first entry of "imgs"; a failure there is
			// caught locally, so the remaining fields are still parsed.
			if(Item.has("img")){
				adv.setImageUrl(Item.optString("img"),scaleType,true);
			}else if(Item.has("imgs")){
				try {
					JSONArray images = Item.getJSONArray("imgs");
					adv.setImageUrl(images.getString(0),scaleType,true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(Item.has("time")){
				adv.setHoldTime(Item.getString("time"));
			}
			if(Item.has("funcid")){
				adv.setActionId(Item.getString("funcid"));
			}
			adv.setSubActionId(Item.optString("subfuncid"));
			if(Item.has("shake")){
				adv.setShakeEnable( "1".equals(Item.optString("shake")));
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
		
	}
	
	/**
	 * A numeric "jump" gives Type "6", with ActionId from jump and SubActionId from jumpcat; any
	 * other jump becomes the WebSite with Type "1". "content" is either an array, whose first two
	 * entries fill Description and SubDescription, or a plain string for Description.
	 */
	public static boolean parserChatMeida(String json, MediaInfo message){
		try {
			JSONObject infos = JSONObject.parseObject(json);
			
			message.setTitle(infos.optString("title"));
			message.setImageUrl(infos.optString("img"),true);
			if(Validator.IsNumber(infos.optString("jump"))){
				message.setType("6");
				message.setActionId(infos.optString("jump"));
				message.setSubActionId(infos.optString("jumpcat"));
			}else{
				message.setType("1");
				message.setWebSite(infos.optString("jump"));
			}
			
			JSONArray contentArray = infos.optJSONArray("content");
			if(contentArray!=null){
				int size = contentArray.size();
				if(size>0){
					message.setDescription(contentArray.optString(0));
				}
				if(size>1){
					message.setSubDescription(contentArray.optString(1));
				}
			}else{
				message.setDescription(infos.optString("content"));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Title and content are copied only when present, while the media id and ActionId fall back to
	 * "-1" when their keys are missing.
	 */
	public static boolean parserPushMessage(String json, MediaInfo info){
		boolean result = false;
		
		if(json==null||"".equals(json)){return result;}
		if(info==null){return result;}
		
		try {
			JSONObject Obj = JSONObject.parseObject(json);
			if(Obj.has("title")){
				info.setTitle(Obj.getString("title"));
			}
			if(Obj.has("content")){
				info.setDescription(Obj.getString("content"));
			}
			info.setMediaId(Obj.optString("pid","-1"));
			info.setActionId(Obj.optString("ID","-1"));
			info.setSubActionId(Obj.optString("cid"));
			info.setSubDescription(Obj.optString("zdmid"));
			
			
			
			// specify "2" selects Type "1"; every other value, including none, selects "6".
			if("2".equals(Obj.optString("specify"))){
				info.setType("1");
			}else{
				info.setType("6");
				
			}
			
			if(Obj.has("URL")){
				info.setWebSite(Obj.getString("URL"));
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String toString(){
		StringBuilder Info = new StringBuilder();
		
		Info.append(super.toString());
		Info.append(", id=");
		Info.append(getMediaId());
		Info.append(", title=");
		Info.append(getTitle());
		
		return Info.toString();
		
	}

	/** The id the server names "bnid": the media id. */
	public String getBnid() {
		return getMediaId();
	}
}
