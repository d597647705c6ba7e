/*
 * Holds one selectable option: an id, a name and two images wrapped in ImageAble, one for the
 * unselected state and one for the selected state. It is parcelled as four strings, and the images
 * are rebuilt from their URLs when it is read back.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatCommentSelecteInfo implements Parcelable {

	String name;
    String id;
    ImageAble unselectimage;
    ImageAble selectimage;
    
    
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	
	/**
	 * Returns "" rather than null when no image was set, and that value is what writeToParcel
	 * sends.
	 */
	public String getUnselectimgurl() {
		return unselectimage != null?unselectimage.getImageUrl():"";
	}

	
	public String getSelectimgurl() {
		return selectimage != null?selectimage.getImageUrl():"";
	}
	
	public void setSelectimage(String selectimgurl ) {
		this.selectimage = new ImageAble();
		this.selectimage.setImageUrl(selectimgurl, true);
	}

	
	public void setUnselectimage(String unselectimgurl) {
		this.unselectimage = new ImageAble();
		this.unselectimage.setImageUrl(unselectimgurl, true);
	}
	
	
	public ImageAble getUnselectimage() {
		return unselectimage != null?unselectimage:null;
	}

	public ImageAble getSelectimage() {
		return selectimage != null?selectimage:null;
	}
    
    
    
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is id, name, unselected URL, selected URL, matching createFromParcel.
		String []Strdata = new String[4];
		
		Strdata[0] = getId();
		Strdata[1] = getName();
		Strdata[2] = getUnselectimgurl();
		Strdata[3] = getSelectimgurl();
		
		dest.writeStringArray(Strdata);
	}

	public static final Parcelable.Creator<ChatCommentSelecteInfo> CREATOR = new Parcelable.Creator<ChatCommentSelecteInfo>() {

		@Override
		public ChatCommentSelecteInfo createFromParcel(Parcel source) {
			ChatCommentSelecteInfo info = new ChatCommentSelecteInfo();
			String []Strdata = new String[4];
			
			source.readStringArray(Strdata);
			
			try{
				info.setId(Strdata[0]);
				info.setName(Strdata[1]);
				// These setters always create a new ImageAble. After a round trip both images
				// therefore exist, with a "" URL where none was set before.
				info.setUnselectimage(Strdata[2]);
				info.setSelectimage(Strdata[3]);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			return info;
		}

		@Override
		public ChatCommentSelecteInfo[] newArray(int size) {
			return new ChatCommentSelecteInfo[size];
		}
		
	};
	
	/**
	 * The images are released but the references are kept, so the image getters still return those
	 * objects.
	 */
	public void Release(){
		if(selectimage != null){
			selectimage.Release();
		}
		if(unselectimage != null){
			unselectimage.Release();
		}
	}
	
}
