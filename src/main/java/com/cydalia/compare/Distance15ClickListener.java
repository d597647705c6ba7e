package com.cydalia.compare;

/** The nearby stores within 15 km (all of them). */
class Distance15ClickListener extends Distance5ClickListener {

	Distance15ClickListener(CommodityCompareResultLifestyleActivity activity) {
		super(activity, 15);
	}
}
