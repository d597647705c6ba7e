/*
 * Holds an item's id, name, description, media path and a list of property strings, and lets it
 * pass between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must
 * stay in step: the four scalar strings travel as one string array, and the property list follows
 * it.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class IdNameItemInfo extends ImageAble implements Parcelable{

	private String Id;
	private String Name;
	private String Description;
	private String MediaPath;
	/**
	 * Unlike the other fields this one is package-visible, and the setter stores the caller's list
	 * by reference.
	 */
	List<String> Properties;
	
	
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;	
	}

	public void setDescription(String des) {
		Description = des;
	}

	public String getDescription() {
		return Description;
	}

	public void setMediaPath(String path) {
		MediaPath = path;
	}

	public String getMediaPath() {
		return MediaPath;
	}

	public List<String> getProperties() {
		return Properties;
	}

	public void setProperties(List<String> properties) {
		this.Properties = properties;
	}


	public void Print(String tag) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of this array is the wire format: createFromParcel reads indexes 0 to 3 back
		// as id, name, description and media path.
		dest.writeStringArray(new String[]{Id, Name, Description, MediaPath});
		dest.writeStringList(Properties);
	}

	public static final Creator<IdNameItemInfo> CREATOR = new Creator<IdNameItemInfo>() {
		@Override
		public IdNameItemInfo createFromParcel(Parcel source) {

            IdNameItemInfo item = new IdNameItemInfo();
			// Sized four to match the array written by writeToParcel, because readStringArray
			// fills a caller-supplied array in place.
			String[] stringvalue = new String[4];
			source.readStringArray(stringvalue);
			List<String> properties = new ArrayList<String>();
			source.readStringList(properties);

			try{
				item.setId(stringvalue[0]);
				item.setName(stringvalue[1]);
				item.setDescription(stringvalue[2]);
				item.setMediaPath(stringvalue[3]);
				item.setProperties(properties);

			}catch (Exception e){
				e.printStackTrace();
			}

			return item;
		}

		@Override
		public IdNameItemInfo[] newArray(int size) {
			return new IdNameItemInfo[size];
		}
	};
	
	
	
  
}
