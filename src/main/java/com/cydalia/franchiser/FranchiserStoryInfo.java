/*
 * Carries a franchiser's story data between components as a Parcelable: status fields, id, name,
 * story content, notes and a list of pictures. writeToParcel writes the six strings as one string
 * array followed by the typed picture list. CREATOR reads them back in that same order. The
 * release methods release each picture and then drop the list.
 */
package com.cydalia.franchiser;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.datacenter.ImageAble;

import java.util.ArrayList;
import java.util.List;

public class FranchiserStoryInfo implements Parcelable {
	String ErrorType;
	String Message;
	String FranchiserId;
	String FranchiserName;
	String Content;
	String Notes;
	List<ImageAble> FranchiserPics;
	
	public static final Parcelable.Creator<FranchiserStoryInfo> CREATOR
    = new Parcelable.Creator<FranchiserStoryInfo>() {
    	
    	@Override
        public FranchiserStoryInfo createFromParcel(Parcel source) {
		 	FranchiserStoryInfo info = new FranchiserStoryInfo();
		 	// Sized to the six strings writeToParcel writes. Indices 0 to 5 map to ErrorType,
		 	// Message, FranchiserId, FranchiserName, Content and Notes in that order.
		 	String[] Strdata = new String[6];
		 	source.readStringArray(Strdata);
		 	// A fresh list is always set on the new info, so an unparcelled instance holds a list
		 	// object rather than null.
		 	List<ImageAble> FranchiserPics  = new ArrayList<ImageAble>();
		 	source.readTypedList(FranchiserPics, ImageAble.CREATOR);
            info.setErrorType(Strdata[0]);
            info.setMessage(Strdata[1]);
            info.setFranchiserId(Strdata[2]);
            info.setFranchiserName(Strdata[3]);
            info.setContent(Strdata[4]);
            info.setNotes(Strdata[5]);
            info.setFranchiserPics(FranchiserPics);
            return info;
        }

        @Override
        public FranchiserStoryInfo[] newArray(int size) {
            return new FranchiserStoryInfo[size];
        }
    };

	public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getFranchiserId() {
		return FranchiserId;
	}

	public void setFranchiserId(String franchiserId) {
		FranchiserId = franchiserId;
	}

	public String getFranchiserName() {
		return FranchiserName;
	}

	public void setFranchiserName(String franchiserName) {
		FranchiserName = franchiserName;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getNotes() {
		return Notes;
	}

	public void setNotes(String notes) {
		Notes = notes;
	}

	public List<ImageAble> getFranchiserPics() {
		return FranchiserPics;
	}

	public void setFranchiserPics(List<ImageAble> franchiserPics) {
		FranchiserPics = franchiserPics;
	}
	
	/**
	 * Returns the image URLs in list order. The result is an empty list for an empty picture list,
	 * and null when there is no list.
	 */
	public List<String> getFranchiserPicsUrls() {
		if (FranchiserPics != null) {
			int len = FranchiserPics.size();
			List<String> list = new ArrayList<String>();
			for (int i=0; i<len; i++) {
				list.add(FranchiserPics.get(i).getImageUrl());
			}
			return list;
		}
		return null;
	}
	
	/**
	 * Releases every picture and then clears and nulls the list. Afterwards getFranchiserPics and
	 * getFranchiserPicsUrls both return null, and a second call does nothing because of the null
	 * check.
	 */
	public void ReleaseFranchiserPics() {
		if (FranchiserPics != null) {
			int len = FranchiserPics.size();
			for (int i=0; i<len; i++) {
				FranchiserPics.get(i).Release();
			}
			FranchiserPics.clear();
			FranchiserPics = null;
		}
	}
	
	/**
	 * Runs the same steps as ReleaseFranchiserPics.
	 */
	public void tempReleaseFranchiserPics() {
		if (FranchiserPics != null) {
			int len = FranchiserPics.size();
			for (int i=0; i<len; i++) {
				FranchiserPics.get(i).Release();
			}
			FranchiserPics.clear();
			FranchiserPics = null;
		}
	}
	
	/**
	 * Releasing an info only releases its pictures; the string fields are kept.
	 */
	public void Release() {
		ReleaseFranchiserPics();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must stay in step with the indices read in
		// CREATOR.createFromParcel.
		String[] Strdata = new String[] {ErrorType,Message,FranchiserId,FranchiserName,Content,Notes};
		dest.writeStringArray(Strdata);
		dest.writeTypedList(getFranchiserPics());
	}
	
	
}
