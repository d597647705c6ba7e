package com.cydalia.mall;

import com.cydalia.datacenter.BasicItem;

import java.util.List;

/** A titled grid of the mall's home: its title, sub title and goods, three a row. */
class HomeGridData {
	private final String title;
	private final String subTitle;
	private final List<BasicItem> items;

	HomeGridData(String title, String subTitle, List<BasicItem> items) {
		this.title = title;
		this.subTitle = subTitle;
		this.items = items;
	}

	String getTitle() {
		return title;
	}

	String getSubTitle() {
		return subTitle;
	}

	List<BasicItem> getItems() {
		return items;
	}
}
