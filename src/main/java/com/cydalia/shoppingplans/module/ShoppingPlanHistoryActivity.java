/*
 * Shows the shopping-plan history in an expandable list whose groups and children all come from
 * PlanHistoryAdapter, built with this activity.
 */
package com.cydalia.shoppingplans.module;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.shoppingplans.adapter.PlanHistoryAdapter;

public class ShoppingPlanHistoryActivity extends WccActivity
{
	private ExpandableListView historyList;
	private PlanHistoryAdapter historyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_plan_history_layout);

		historyList = (ExpandableListView) findViewById(R.id.shopping_plan_history_expandable_list);
		historyAdapter = new PlanHistoryAdapter(ShoppingPlanHistoryActivity.this);
		historyList.setAdapter(historyAdapter);
	}
}
