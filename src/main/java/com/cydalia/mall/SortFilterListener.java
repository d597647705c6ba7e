package com.cydalia.mall;

import android.content.Intent;
import android.view.View;

/** The sorted goods' filter: the store's categories to choose one of. */
class SortFilterListener implements View.OnClickListener {
	private final MallGoodsSortActivity activity;

	SortFilterListener(MallGoodsSortActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, BrandCategoryActivity.class).putExtra("BrandId", activity.brandId));
	}
}
