package com.cydalia.datacenter;

/** A tag of a compared commodity: its name, its kind ("0" to "3") and the page it links to. */
public class CommodityTag {

	private final String name;
	private final String type;
	private final String linkUrl;

	public CommodityTag(String name, String type, String linkUrl) {
		this.name = name;
		this.type = type;
		this.linkUrl = linkUrl;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
