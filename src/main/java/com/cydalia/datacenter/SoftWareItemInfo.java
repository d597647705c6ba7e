package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

/**
 * An app of the software center or of the cooperating apps: id, name, title, text, label and
 * where to get it.
 */
public class SoftWareItemInfo extends ImageAble {

	private String softID;
	private String name;
	private String title;
	private String description;
	private String label;
	private String webSite;
	private String decimalPrice;
	private String size;

	public String getSoftID() {
		return softID;
	}

	public void setSoftID(String softID) {
		this.softID = softID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getWebSite() {
		return webSite;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

	public String getDecimalPrice() {
		return decimalPrice;
	}

	public void setDecimalPrice(String price) {
		decimalPrice = price;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	/** The cooperating apps of json (the version answer's icon_list, as cached), added to apps. */
	public static boolean parserCooperateApps(String json, List<SoftWareItemInfo> apps) {
		try {
			return SoftWareInfoParser.parserTopic(JSONArray.parseArray(json), apps);
		} catch (Exception e) {
			return false;
		}
	}

}
