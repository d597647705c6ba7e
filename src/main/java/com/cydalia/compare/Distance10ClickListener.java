package com.cydalia.compare;

/** The nearby stores within 10 km. */
class Distance10ClickListener extends Distance5ClickListener {

	Distance10ClickListener(CommodityCompareResultLifestyleActivity activity) {
		super(activity, 10);
	}
}
