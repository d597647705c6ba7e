package com.cydalia.shoppingplans.module;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A plan's row opens the goods it is made of, the often-bought goods.
 */
class PlanItemClickListener implements AdapterView.OnItemClickListener {
	final ShoppingPlanActivity activity;

	PlanItemClickListener(ShoppingPlanActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.startActivity(new Intent(activity, ShoppingPlanOftenShopActivity.class));
	}
}
