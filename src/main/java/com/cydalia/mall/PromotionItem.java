package com.cydalia.mall;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.ImageAble;

/** One promotion row of a goods' page: an icon, a text, a tag picture and the page it links to. */
public class PromotionItem {
	private ImageAble icon;
	private String text;
	private ImageAble tagImage;
	private String link;

	public ImageAble getIcon() {
		return icon;
	}

	public String getText() {
		return text;
	}

	public ImageAble getTagImage() {
		return tagImage;
	}

	public String getLink() {
		return link;
	}

	/** {icon, text, tag, link}; a missing picture stays null. */
	static PromotionItem parse(JSONObject json) {
		PromotionItem item = new PromotionItem();
		item.icon = image(json.optString("icon", ""));
		item.text = json.optString("text", "");
		item.tagImage = image(json.optString("tag", ""));
		item.link = json.optString("link", "");
		return item;
	}

	private static ImageAble image(String url) {
		if (url == null || url.length() == 0) return null;
		ImageAble image = new ImageAble();
		image.setImageUrl(url, 0, true);
		return image;
	}
}
