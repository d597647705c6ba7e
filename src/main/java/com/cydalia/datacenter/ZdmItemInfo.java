/*
 * Parcelable data object for one article item, with image data inherited from ImageAble.
 * writeToParcel writes two string arrays: eleven text fields in a fixed order, then the image
 * scale type and image URL. CREATOR reads them back with the same sizes and order, so a new field
 * needs matching changes to both arrays and every index.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.util.DataConverter;

public class ZdmItemInfo extends ImageAble implements Parcelable {

	// 下发时间（小时:分钟）
	private String timeHM;
	private String zcid;
	private String url;
	private String shareUrl;
	private String title;
	private String subTitle;
	private String source;
	private String pubDate;
	private String favDate;
	private String state;
	private String message;

	public String getTimeHM() {
		return timeHM;
	}

	public void setTimeHM(String timeHM) {
		this.timeHM = timeHM;
	}

	public String getZcid() {
		return zcid;
	}

	public void setZcid(String zcid) {
		this.zcid = zcid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getFavDate() {
		return favDate;
	}

	public void setFavDate(String favDate) {
		this.favDate = favDate;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here defines the indices CREATOR reads: zcid at 0 through message at 10.
		String[] strdata = { getZcid(), getUrl(), getShareUrl(), getTitle(), getSubTitle(), getSource(), getPubDate(), getFavDate(), getTimeHM(),
				getState(), getMessage() };
		dest.writeStringArray(strdata);// 字符串类型的数据
		// The scale type is sent as text and is "1" when no Img is set.
		String[] imgData = { (Img == null ? 1 : Img.getScaleType()) + "", getImageUrl() };
		dest.writeStringArray(imgData);

	}

	public static final Parcelable.Creator<ZdmItemInfo> CREATOR = new Parcelable.Creator<ZdmItemInfo>() {
		@Override
		public ZdmItemInfo createFromParcel(Parcel source) {
			ZdmItemInfo info = new ZdmItemInfo();
			// Must match the eleven entries written, because readStringArray fills an array of the
			// same length.
			String[] strdata = new String[11];
			source.readStringArray(strdata);
			String[] imgData = new String[2];
			source.readStringArray(imgData);
			// Exceptions are only printed, so a partly filled item is still returned.
			try {
				info.setZcid(strdata[0]);
				info.setUrl(strdata[1]);
				info.setShareUrl(strdata[2]);
				info.setTitle(strdata[3]);
				info.setSubTitle(strdata[4]);
				info.setSource(strdata[5]);
				info.setPubDate(strdata[6]);
				info.setFavDate(strdata[7]);
				info.setTimeHM(strdata[8]);
				info.setState(strdata[9]);
				info.setMessage(strdata[10]);
				info.setImageUrl(imgData[1], DataConverter.parseInt(imgData[0]), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		public ZdmItemInfo[] newArray(int size) {
			return new ZdmItemInfo[size];
		}
	};

}
