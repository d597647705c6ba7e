/*
 * Opens MallGoodsSortActivity for the tapped sub category and passes it the store's brand id and
 * the category's id and name.
 */
package com.cydalia.mall;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.cydalia.datacenter.CategoryNode;

/** A sub category of the store: the store's goods of that category. */
class BrandCategoryClickListener implements ExpandableListView.OnChildClickListener {
	private final BrandCategoryActivity activity;

	BrandCategoryClickListener(BrandCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		CategoryNode node = activity.adapter.getChild(groupPosition, childPosition);
		Intent intent = new Intent(activity, MallGoodsSortActivity.class);
		// The sort screen gets "2" as its From value. Only child clicks are handled here, so a
		// group's own row opens nothing.
		intent.putExtra("From", "2");
		intent.putExtra("BrandId", activity.brandId);
		intent.putExtra("CategoryId", node.getId());
		intent.putExtra("CategoryName", node.getName());
		activity.startActivity(intent);
		// Returning true marks the click as handled.
		return true;
	}
}
