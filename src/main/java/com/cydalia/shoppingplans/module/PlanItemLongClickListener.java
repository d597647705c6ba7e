package com.cydalia.shoppingplans.module;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a plan's row opens the plan dialog to name it anew.
 */
class PlanItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ShoppingPlanActivity activity;

	PlanItemLongClickListener(ShoppingPlanActivity activity) {
		this.activity = activity;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		activity.showPlanDialog();
		return true;
	}
}
