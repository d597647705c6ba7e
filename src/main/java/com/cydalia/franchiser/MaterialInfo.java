/*
 * Holds one material item (id, name, address, HTML body, image and detail media), filled from a
 * JSON object by parser. It is shown in paged views through ViewPagerInfo, with the name as title,
 * the address as subtitle and the details as the page list. It travels between Android components
 * as a Parcelable, so writeToParcel and CREATOR must keep the same field order. Release frees the
 * detail media after the superclass's Release.
 */
package com.cydalia.franchiser;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.ViewPagerInfo;
import com.cydalia.util.FileManager;

import java.util.ArrayList;
import java.util.List;

public class MaterialInfo extends ImageAble implements  Parcelable,ViewPagerInfo{
	String Id;
	String Name;
	String Addr;
	String Html;
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getAddr() {
		return Addr;
	}
	public void setAddr(String addr) {
		Addr = addr;
	}
	public String getHtmlUri(boolean odd){
		 String mr="<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\" />";
		 FileManager.wOverride(FileManager.getTempHtmlPath(odd), mr+this.getHtml());
		return "file://"+FileManager.getTempHtmlPath(odd);
	}

	public String getHtml() {
		return Html;
	}
	public void setHtml(String html) {
		Html = html;
	}

	List<MediaInfo> Details;
	
	public List<MediaInfo> getDetails() {
		return Details;
	}
	public void setDetails(List<MediaInfo> details) {
		Details = details;
	}

	@Override
	public void Release() {
		super.Release();
		if(Details!=null){
			for (MediaInfo mediaInfo : Details) {
				mediaInfo.Release();
			}
			Details.clear();
			Details=null;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here (Id, Name, Addr, Html, then details) must match createFromParcel. Fields
		// held by the superclass are not written.
		String[] Strdata=new String[]{Id,Name,Addr,Html};
		dest.writeStringArray(Strdata);
		dest.writeTypedList(this.getDetails());
	}
	public static final Parcelable.Creator<MaterialInfo> CREATOR=new Creator<MaterialInfo>() {

		@Override
		public MaterialInfo[] newArray(int size) {
			return new MaterialInfo[size];
		}

		@Override
		public MaterialInfo createFromParcel(Parcel source) {
			MaterialInfo materialInfo=new MaterialInfo();
			// The length 4 must equal the number of strings written by writeToParcel, because
			// readStringArray fills a preallocated array of that length.
			String[] Strdata=new String[4];
			source.readStringArray(Strdata);
			List<MediaInfo> infos=new ArrayList<MediaInfo>() ;
			source.readTypedList(infos, MediaInfo.CREATOR);
			materialInfo.setId(Strdata[0]);
			materialInfo.setName(Strdata[1]);
			materialInfo.setAddr(Strdata[2]);
			materialInfo.setHtml(Strdata[3]);
			materialInfo.setDetails(infos);
			return materialInfo;
		}
	};

	/**
	 * Fields are overwritten only for keys that are present, so values already in info stay when a
	 * key is missing. Returns false for null arguments or any exception.
	 */
	public static boolean parser(JSONObject Obj,MaterialInfo info){
			if(Obj==null||info==null)return false;
			boolean result=true;
			try{
				if(Obj.has("id")){
					info.setId(Obj.optString("id"));
				}
				if(Obj.has("title")){
					info.setName(Obj.optString("title"));
				}
				if(Obj.has("subject")){
					info.setAddr(Obj.optString("subject"));
				}
				
				if(Obj.has("content")){
					info.setHtml(Obj.optString("content"));
				}
				if(Obj.has("imgurl")){
					info.setImageUrl(Obj.optString("imgurl"),1,true);
				}
				
				// When textcontent exists, the details become a single media item that shows
				// textcontent and textimg. Its title is the address set above, so subject must be
				// read before this step.
				if(Obj.has("textcontent")){
					List<MediaInfo> infos=new ArrayList<MediaInfo>();
					MediaInfo minfo=new MediaInfo();
					minfo.setTitle(info.getAddr());
					minfo.setDescription(Obj.optString("textcontent"));
					minfo.setImageUrl(Obj.optString("textimg"), 18,true);
					infos.add(minfo);
					info.setDetails(infos);
				}
				
			}catch(Exception err){
				err.printStackTrace();
				result=false;
			}
			return result;
	}
	
	

	@Override
	public String getTitle() {
		return getName();
	}
	@Override
	public String getSubTitle() {
		return getAddr();
	}
	@Override
	public List<Object> getDetailList() {
		// Builds a new list on every call, empty rather than null when there are no details, so
		// callers can change it without touching Details.
		List<Object> objs=new ArrayList<Object>();
		if(this.getDetails()!=null){
			for (Object object : this.getDetails()) {
				objs.add(object);
			}
			return objs;
		}
		return objs;
	}
	public MaterialInfo() {
		super();
	}
}
