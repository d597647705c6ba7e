package com.cydalia.search;

import android.content.Intent;
import android.view.View;

/** The filter: the results' category tree to choose from (request 0). */
class CategoryClickListener implements View.OnClickListener {
	private final MallSearchResultActivity activity;

	CategoryClickListener(MallSearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SearchFliterActivity.class);
		intent.putExtra("categoryNode", activity.categoryTree);
		intent.putExtra("selectedNodes", activity.selectedCategory);
		activity.startActivityForResult(intent, 0);
	}
}
