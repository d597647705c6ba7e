/*
 * Read-only brand record whose package-private fields are assigned by other code in the same
 * package and exposed through getters.
 */
package com.cydalia.datacenter;

import java.util.List;

public class FavBrandInfo extends ImageAble {

	String brandName; // 品牌名称
	String brandUrl; // 品牌ID
	String brandLogo; // 品牌LOGO
	String brandDesc; // 品牌描述
	int imageCount; // 图片数量
	String brandUrlAlt;
	/**
	 * An inner, non-static class, so each instance needs an enclosing FavBrandInfo; url starts
	 * empty rather than null.
	 */
	public class PushImagesUrl extends ImageAble {

		String url = "";

		public final String getUrl() {
			return url;
		}
	}

	List<PushImagesUrl> pushImages;
	boolean enabled;

	/**
	 * Returns brandUrlAlt; the brandUrl field is what getBrandId returns.
	 */
	public final String getBrandUrl() {
		return brandUrlAlt;
	}

	public final String getBrandDesc() {
		return brandDesc;
	}

	public final List<PushImagesUrl> getPushImages() {
		return pushImages;
	}

	public final String getBrandName() {
		return brandName;
	}

	public final String getBrandLogo() {
		return brandLogo;
	}

	public final int getImageCount() {
		return imageCount;
	}

	public final String getBrandId() {
		return brandUrl;
	}

	public final boolean isEnabled() {
		return enabled;
	}
}
