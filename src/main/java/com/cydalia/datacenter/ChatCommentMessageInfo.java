/*
 * Holds one chat comment prompt: a title, a list of selectable options, an optional comment box
 * with its tip, a button label, and the edit state, current selection and typed text. parser fills
 * it from JSON, and toJsonString writes back only the last group plus the box flag. The Parcelable
 * methods carry every field in a fixed order that both sides must share. Release frees the option
 * images and drops the list.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class ChatCommentMessageInfo implements Parcelable {

	String title;
	List<ChatCommentSelecteInfo> selectinfos;
	String showedittext;
	String tip;
	String buttontext;
	boolean editstate = true;
	String edittext;
	int currentselect = 0;


	
	
	
	
	
	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public List<ChatCommentSelecteInfo> getSelectinfos() {
		return selectinfos;
	}


	public void setSelectinfos(List<ChatCommentSelecteInfo> selectinfos) {
		this.selectinfos = selectinfos;
	}


	public String getShowedittext() {
		return showedittext;
	}


	public void setShowedittext(String showedittext) {
		this.showedittext = showedittext;
	}
	
	/**
	 * Only the exact string "1" counts as visible. Null, "0" or any other value gives false.
	 */
	public boolean getEdittextVisible() {
		if("1".equals(showedittext) ){
			return true;
		}else{
			return false;
		}
	}

	public String getTip() {
		return tip;
	}


	/**
	 * The tip is kept only while the edit box is visible, so showedittext must be set first.
	 * Otherwise the tip is ignored and the field keeps its previous value.
	 */
	public void setTip(String tip) {
		if(getEdittextVisible()){
			this.tip = tip;
		}
	}


	public String getButtontext() {
		return buttontext;
	}


	public void setButtontext(String buttontext) {
		this.buttontext = buttontext;
	}


	public boolean isEditstate() {
		return editstate;
	}


	public void setEditstate(boolean editstate) {
		this.editstate = editstate;
	}


	public String getEdittext() {
		return edittext;
	}


	public void setEdittext(String edittext) {
		this.edittext = edittext;
	}


	public int getCurrentselect() {
		return currentselect;
	}


	public void setCurrentselect(int currentselect) {
		this.currentselect = currentselect;
	}


	/**
	 * Title, tip, button text and the options are not included.
	 */
	public String toJsonString(){
		JSONObject result = new JSONObject();
		result.put("editstate", editstate);
		result.put("currentselect", currentselect);
		result.put("showedittext", showedittext);
		result.put("edittext", edittext);
		
		return result.toString();
	}
	/**
	 * Returns false if the text fails to parse, message is null, or a getter throws. Fields
	 * already set on message before the failure stay set. Null entries in "content" are skipped.
	 */
	public static boolean parser(String strJson,ChatCommentMessageInfo message){
		boolean ret = false;
		try {
			JSONObject infos = JSONObject.parseObject(strJson);
	
			message.setTitle(infos.optString("title"));
			
			JSONArray contentArray = infos.optJSONArray("content");
			if(contentArray != null){
				int expertSize = contentArray.size();
				List<ChatCommentSelecteInfo> contentinfos = new ArrayList<ChatCommentSelecteInfo>();
				message.setSelectinfos(contentinfos);
				for(int j=0;j < expertSize ;j++){
					JSONObject Item = contentArray.optJSONObject(j);
						if(Item != null){
							ChatCommentSelecteInfo info = new ChatCommentSelecteInfo();
							info.setId(Item.optString("eiid"));
							info.setName(Item.getString("text"));
							info.setUnselectimage(Item.getString("grayimg"));
							info.setSelectimage(Item.getString("lightimg"));
							contentinfos.add(info);
						}
				}
			}
	
			// This must come before setTip, which reads the visibility set here. Swapping the two
			// lines would drop the tip.
			message.setShowedittext(infos.getString("commentbox"));
			message.setTip(infos.getString("tip"));
			message.setButtontext(infos.getString("buttontext"));
		
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is six strings, then the option list, then one boolean, and
		// createFromParcel reads in exactly this order. currentselect travels as text, so 2 is
		// written as "2".
		String []Strdata = new String[6];
		
		Strdata[0] = getTip();
		Strdata[1] = getButtontext();
		Strdata[2] = getShowedittext();
		Strdata[3] = getEdittext();
		Strdata[4] = getCurrentselect() + "";
		Strdata[5] = getTitle();
		dest.writeStringArray(Strdata);
		dest.writeTypedList(getSelectinfos());

		boolean []booldatas = new boolean[1];
		booldatas[0] = isEditstate();
		dest.writeBooleanArray(booldatas);
		
	}
	
	public static final Parcelable.Creator<ChatCommentMessageInfo> CREATOR = new Parcelable.Creator<ChatCommentMessageInfo>() {

		@Override
		public ChatCommentMessageInfo createFromParcel(Parcel source) {
			ChatCommentMessageInfo info = new ChatCommentMessageInfo();
			String []Strdata = new String[6];
			
			// The supplied array's length must equal the six strings written.
			source.readStringArray(Strdata);
			
			List<ChatCommentSelecteInfo> details = new  ArrayList<ChatCommentSelecteInfo>(); 
			source.readTypedList(details, ChatCommentSelecteInfo.CREATOR);
			
			boolean []booldatas = new boolean[1];
			source.readBooleanArray(booldatas);
			
			try{
				// As in parser, showedittext is restored before the tip so setTip sees the right
				// visibility.
				info.setShowedittext(Strdata[2]);
				info.setTip(Strdata[0]);
				info.setButtontext(Strdata[1]);
				info.setEdittext(Strdata[3]);
				info.setCurrentselect(DataConverter.parseInt(Strdata[4]));
				info.setTitle(Strdata[5]);
				info.setEditstate(booldatas[0]);
			
				info.setSelectinfos(details);
			
			}catch(Exception e){
				e.printStackTrace();
			}
			
			return info;
		}

		@Override
		public ChatCommentMessageInfo[] newArray(int size) {
			return new ChatCommentMessageInfo[size];
		}
		
	};
	
	
	/**
	 * Each option releases its images before the list is emptied. After that, getSelectinfos
	 * returns null.
	 */
	public void Release(){
		
		if(selectinfos != null){
			for(ChatCommentSelecteInfo info:selectinfos){
				info.Release();
			}
			selectinfos.clear();
			selectinfos = null;
		}
	}
	
	

}
