/*
 * Opens the order detail screen for the result's order, by its id.
 */
package com.cydalia.mall;

import android.content.Intent;
import android.view.View;

/** The order's detail. */
class OrderResultDetailListener implements View.OnClickListener {
	private final MallShoppingOrderResultActivity activity;

	OrderResultDetailListener(MallShoppingOrderResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Until the screen has an order, a tap does nothing.
		if (activity.order != null) {
			activity.startActivity(new Intent(activity, MallShoppingOrderDetailActivity.class).putExtra("OrderId", activity.order.getOrderId()));
		}
	}
}
