/*
 * Opens the filter screen with the current category node and the nodes already chosen, so earlier
 * choices can be shown there.
 */
package com.cydalia.mall;

import android.content.Intent;
import android.view.View;

import com.cydalia.search.SearchFliterActivity;

/** The goods' filter: the category's filter tree to choose from (request 100). */
class ExhibitionFilterListener implements View.OnClickListener {
	private final CategoryExhibitionActivity activity;

	ExhibitionFilterListener(CategoryExhibitionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SearchFliterActivity.class);
		intent.putExtra("categoryNode", activity.currentNode);
		intent.putExtra("selectedNodes", activity.selectedNode);
		// Request code 100 lets the activity pick out this screen's result when it returns.
		activity.startActivityForResult(intent, 100);
	}
}
