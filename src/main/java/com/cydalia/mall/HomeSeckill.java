package com.cydalia.mall;

import com.cydalia.datacenter.ImageAble;

/**
 * The seckill block of the mall's home: title, sub title, its time (start and end, in seconds),
 * its goods' picture, description, price (with a prefix), note and tag, and the page it links to.
 */
class HomeSeckill extends ImageAble {
	String title;
	String subTitle;
	String startTime;
	String endTime;
	String description;
	String pricePrefix;
	String price;
	String note;
	String tag;
	String linkUrl;

	String getTitle() {
		return title;
	}

	String getSubTitle() {
		return subTitle;
	}

	String getStartTime() {
		return startTime;
	}

	String getEndTime() {
		return endTime;
	}

	String getDescription() {
		return description;
	}

	String getPricePrefix() {
		return pricePrefix == null ? "" : pricePrefix;
	}

	String getPrice() {
		return price;
	}

	String getNote() {
		return note;
	}

	String getTag() {
		return tag;
	}

	String getLinkUrl() {
		return linkUrl;
	}
}
