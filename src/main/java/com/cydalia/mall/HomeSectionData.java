package com.cydalia.mall;

import com.cydalia.datacenter.BasicItem;

import java.util.List;

/**
 * A section of the mall's home: its style ("1" and "2" three pictures, "3" one, "4" two, "5" pages
 * of three, "6" one large), title, sub title, the page its title leads to, and its goods.
 */
class HomeSectionData extends HomeGridData {
	private final String style;
	private final String moreUrl;

	HomeSectionData(String style, String title, String subTitle, String moreUrl, List<BasicItem> items) {
		super(title, subTitle, items);
		this.style = style;
		this.moreUrl = moreUrl;
	}

	String getStyle() {
		return style;
	}

	String getMoreUrl() {
		return moreUrl;
	}
}
