package com.cydalia.mart;

import com.cydalia.brand.BrandInfo;

/** One row of MartListActivity's brand list: up to three brands, the middle and right may be null. */
class BrandRow {
	final MartListActivity activity;
	BrandInfo left;
	BrandInfo middle;
	BrandInfo right;

	BrandRow(MartListActivity activity) {
		this.activity = activity;
	}
}
