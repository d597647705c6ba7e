/*
 * Holds the four texts a share carries (title, text, picture link and page link), each set and
 * read through its own plain accessor; the class parses nothing itself and keeps no state beyond
 * these fields.
 */
package com.cydalia.datacenter;

/**
 * What an event is shared with: title, text, picture and link.
 */
public class ShareInfo extends ImageAble {

	private String shareTitle;
	private String content;
	private String imgUrl;
	private String shareUrl;

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

}
