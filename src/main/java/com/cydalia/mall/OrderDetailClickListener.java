package com.cydalia.mall;

import android.content.Intent;
import android.view.View;

/** The title's "order details": the order the message is about. */
class OrderDetailClickListener implements View.OnClickListener {
	private final LeaveMessageActivity activity;

	OrderDetailClickListener(LeaveMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, MallShoppingOrderDetailActivity.class).putExtra("OrderId", activity.orderId));
	}
}
