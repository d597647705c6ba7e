/*
 * Holds the title and content of a receipt, which default to fixed labels, and carries both across
 * Android Parcels as a two-element string array.
 */
package com.cydalia.shopping;

import android.os.Parcel;
import android.os.Parcelable;

public class ReceiptInfo implements Parcelable {
	String Title = "个人";
	
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}

	String Content = "商品明细";
	
	
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads index 0 as the title and index 1 as the content, so this order
		// must stay.
		String[] Strdata ={Title,Content };
		dest.writeStringArray(Strdata);
	}
	
	public static final Parcelable.Creator<ReceiptInfo> CREATOR = new Creator<ReceiptInfo>() {
		
		@Override
		public ReceiptInfo[] newArray(int size) {
			return new ReceiptInfo[size];
		}
		
		@Override
		public ReceiptInfo createFromParcel(Parcel source) {
			ReceiptInfo info = new ReceiptInfo();
			String[] Strdata = new String[2];
			source.readStringArray(Strdata);
			try {
				info.setTitle(Strdata[0]);
				info.setContent(Strdata[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}
	};
	
}
