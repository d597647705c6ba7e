/*
 * Holds one row of a refund detail as RefundDetailInfo.parse fills it: type, time and title
 * strings, a list of text lines and a list of ImageAble images, each stored exactly as its setter
 * receives it.
 */
package com.cydalia.datacenter;

import java.util.List;

public class RefundDetailItemInfo extends ImageAble {
	
	private static String TAG = "RefundDetailItemInfo";
	
	private String type;
	private String time;
	private String title;
	private List<String> strings;// 文字描述集合
	private List<ImageAble> images;// 图片连接地址集合

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getTime() {
		return time;
	}

	public final void setTime(String time) {
		this.time = time;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final List<String> getStrings() {
		return strings;
	}

	/**
	 * The given list is kept by reference, not copied.
	 */
	public final void setStrings(List<String> strings) {
		this.strings = strings;
	}

	public final List<ImageAble> getImages() {
		return images;
	}

	public final void setImages(List<ImageAble> images) {
		this.images = images;
	}

}
