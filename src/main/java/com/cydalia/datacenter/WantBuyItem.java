/*
 * Parcelable item of a want-to-buy list, carrying ids, content, creation time and two flags.
 * writeToParcel packs the four strings into one array and the two booleans into another, and
 * CREATOR reads them back in the same order and sizes. Adding a field therefore means changing
 * both sides together.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我要购买列表Item
 *
 */
public class WantBuyItem implements Parcelable {

	/**
	 * 置顶
	 */
	private boolean isRecommend;

	private String zwid;
	private String zcid;
	private String content;
	private boolean hasRedPoint;
	private String createTime;

	public String getZwid() {
		return zwid;
	}

	public void setZwid(String zwid) {
		this.zwid = zwid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isRecommend() {
		return isRecommend;
	}

	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public boolean isHasRedPoint() {
		return hasRedPoint;
	}

	public void setHasRedPoint(boolean hasRedPoint) {
		this.hasRedPoint = hasRedPoint;
	}
	
	public String getZcid() {
		return zcid;
	}

	public void setZcid(String zcid) {
		this.zcid = zcid;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		//string
		String[] strdata = new String[]{
				getZwid(),
				getContent(),
				getCreateTime(),
				getZcid()
		};
		dest.writeStringArray(strdata);
		//bool
		boolean[] boolData = new boolean[]{
				isRecommend(),
				isHasRedPoint()
		};
		dest.writeBooleanArray(boolData);
	}
	public static final Parcelable.Creator<WantBuyItem> CREATOR = new Parcelable.Creator<WantBuyItem>() {
		@Override
		public WantBuyItem createFromParcel(Parcel source) {
			WantBuyItem info = new WantBuyItem();
			// Array sizes must equal the written arrays: 4 strings and 2 booleans.
			String[] strdata = new String[4];
			source.readStringArray(strdata);
			boolean[] boolData = new boolean[2];
			source.readBooleanArray(boolData);
			// A failure while copying is logged, and the partly filled item is still returned.
			try {
				info.setZwid(strdata[0]);
				info.setContent(strdata[1]);
				info.setCreateTime(strdata[2]);
				info.setZcid(strdata[3]);
				info.setRecommend(boolData[0]);
				info.setHasRedPoint(boolData[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		public WantBuyItem[] newArray(int size) {
			return new WantBuyItem[size];
		}
	};
}
