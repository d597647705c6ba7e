/*
 * A name/description item with an id, media URL and string properties, layered on ImageAble's
 * image URL and scale type. It is Parcelable through a fixed six-string array followed by the
 * property list. Static helpers turn a list into a flat {"name":"description"} string or an HTML
 * display string, and back from that flat string or from a JSON array of strings.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * {"名称":"描述"}与 List 集合互转
 */

public class BaseItemInfo extends ImageAble implements Parcelable{
	
	private String Id ;
	private String Name ;
	private String Description ;
	private String MediaUrl ;
	List<String> Properties;
	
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
	public void setDescription(String description) {
		Description = description;
	}
	public String getDescription() {
		return Description;
	}
	public void setMediaUrl( String mediaUrl ){
		MediaUrl = mediaUrl;
	}
	public String getMediaUrl(){
		return MediaUrl;
	}
	public List<String> getProperties() {
		return Properties;
	}
	public void setProperties(List<String> properties) {
		Properties = properties;
	}
	
	@Override
	public String toString() {
		return super.toString()+getId()+"@"+getName()+":"+getDescription();
	}

	@Override
	public int describeContents() {	return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of this array must match the indexes read in createFromParcel. The scale type
		// travels as text and is parsed back to an int.
		String[] Strdata = new String[]{getId(),getName(),getDescription(),getMediaUrl(),getImageUrl(),getScaleType()+""};
		dest.writeStringArray(Strdata);
		dest.writeStringList(Properties);
	}
	
	public static final Parcelable.Creator<BaseItemInfo> CREATOR = new Parcelable.Creator<BaseItemInfo>(){
		@Override
		public BaseItemInfo createFromParcel(Parcel source) {
			BaseItemInfo info = new BaseItemInfo();
			// The size 6 must equal the array length written, and the property list is read after
			// it in the same order it was written.
			String[] Strdata = new String[6];			
			source.readStringArray(Strdata);
			
			List<String> props = new ArrayList<String>();
			source.readStringList(props);
			// A failure is only printed, so the item comes back partly filled.
			try{
				info.setId(Strdata[0]); 
				info.setName(Strdata[1]);
				info.setDescription(Strdata[2]);
				info.setMediaUrl(Strdata[3]);
				info.setImageUrl(Strdata[4],DataConverter.parseInt(Strdata[5]));
				info.setProperties(props);
			}catch( Exception e ){
				e.printStackTrace();
			}
			return info;
		}
		@Override
		public BaseItemInfo[] newArray(int size) {
			return new BaseItemInfo[size];
		}
	};

	
	/**
	 * {"名称":"描述","名称":"描述"}
	 */
	public static String toJsonObjectStr(List<BaseItemInfo> list) {
		// A null list and an empty list both give "{}". Two items ("a","x") and ("b","y") give
		// {"a":"x","b":"y"}.
		if( list != null ){
			StringBuffer buffer =  new StringBuffer(256);
			buffer.append("{");
			for( int i=0,size = list.size(); i<size ; i++){
				BaseItemInfo item = list.get(i);
				buffer.append("\"");
				buffer.append(item.getName());
				buffer.append("\":");
				buffer.append("\"");
				buffer.append(item.getDescription());
				buffer.append("\"");
				if( i<size-1 ){
					buffer.append(",");
				}
			}
			buffer.append("}");
			return buffer.toString();
		}
		return "{}";
	}
	
	/**
	 * The list must not be null. Each item ends in "<br/>", and the name with a full-width colon
	 * is added only when effective, e.g. "产地：上海<br/>".
	 */
	public static String toShow(List<BaseItemInfo> list ){
		StringBuffer buffer = new StringBuffer();
		for( BaseItemInfo item : list ){
			if( Validator.isEffective(item.getName())){
				buffer.append(item.getName());
				buffer.append("：");
			}
			buffer.append(item.getDescription());
			buffer.append("<br/>");
		}
		return buffer.toString();
	}
	
    public static List<BaseItemInfo> parserJsonObjectToList( String json ){
    	List<BaseItemInfo>   list = new ArrayList<BaseItemInfo>();
    	if( json != null ){
    		// Splits on "," between entries, then ":" inside each, stripping the first quote and
    		// brace. Example: {"a":"x","b":"y"} gives {"a":"x and b":"y"}, which become a/x and
    		// b/y. Pieces without ":" are skipped, and null gives an empty list.
    		String[] items = json.split("\",\"");
    		for( int i=0,size = items.length;i<size;i++ ){
    			String[] kayValues = items[i].split("\":\"");
    			if( kayValues.length >= 2 ){
    				BaseItemInfo info = new BaseItemInfo();
    				info.setName(kayValues[0].replaceFirst("\"","").replaceFirst("[{]", ""));
    				info.setDescription(kayValues[1].replaceFirst("\"","").replaceFirst("[}]", ""));
    				list.add(info);
    			}
    		}  		
    	}
    	return list;
    }
    
    public static List<BaseItemInfo> parserJsonArrayToList( String json ){
    	List<BaseItemInfo>   list = new ArrayList<BaseItemInfo>();
    	try {
			// Each array element becomes an item with only its name set. A parse failure is
			// printed and leaves the list empty.
			JSONArray array  = JSONArray.parseArray(json);
			if( array !=null ){
				for( int i=0,size = array.size();i<size;i++ ){
					BaseItemInfo info = new BaseItemInfo();
					info.setName(array.optString(i));					
					list.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return list;
    }

	
}
