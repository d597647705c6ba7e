/*
 * Holds one scanned banknote record, with its ID, face value, scan time and result code, and
 * carries it across Android components as a Parcelable. writeToParcel flattens the four values
 * into a string array in a fixed order, and CREATOR reads them back in that same order, so the two
 * must change together. The time travels as the text from getScanDate and is parsed again by
 * setScanTime.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.util.DataConverter;
import com.cydalia.util.VeDate;

import java.util.Date;

public class RMBInfo extends ImageAble implements Parcelable {

	String ID;                                                       
	String FaceValue;                                      
	Date         ScanTime;          
	/**
	 * Stays -1 until a result is set; RMBInfoParser never sets it, so the records it builds keep
	 * -1.
	 */
	int               Result = -1;                     

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getFaceValue() {
		return FaceValue;
	}
	public void setFaceValue(String faceValue) {
		FaceValue = faceValue;
	}
	public int getResult() {
		return Result;
	}
	public void setResult(int result) {
		Result = result;
	}	
	public String getScanDay()
	{
		return VeDate.getDay(ScanTime);
	}
	public String getScanDate()
	{
		return VeDate.getYYMMDDHHMMSS(ScanTime);
	}
	// Tries date and time first, then a plain date
	public void setScanTime(String date)
	{
		ScanTime = VeDate.StrToDateTime(date);
		if(ScanTime==null)
			ScanTime = VeDate.strToDate(date);
	}


	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{                              
		// Slots are ID, face value, formatted scan time, then the result as decimal text; nothing
		// from ImageAble is written.
		String[] item = new String[4];                      
		item[0] = ID;                          
		item[1] = FaceValue;                          
		item[2] = getScanDate();
		item[3] = getResult()+"";
		dest.writeStringArray(item);              
	}                    
	public static final Parcelable.Creator<RMBInfo> CREATOR = new Creator<RMBInfo>() 
	{                              
		public RMBInfo createFromParcel(Parcel source) 
		{                
			RMBInfo mMediaCapture = new RMBInfo();                  
			String[] item = new String[4];                      
			source.readStringArray(item);              
			// Any failure while filling the fields is only printed, and the partly filled record
			// is still returned.
			try
			{
				mMediaCapture.setID(item[0]);                  
				mMediaCapture.setFaceValue(item[1]);           
				mMediaCapture.setScanTime(item[2]);            
				mMediaCapture.setResult(DataConverter.parseInt(item[3]));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return mMediaCapture;                     
		}                     
		public RMBInfo[] newArray(int size) 
		{                           
			return new RMBInfo[size];                
		}                     
	};                             

}
