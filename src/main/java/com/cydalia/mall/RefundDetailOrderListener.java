package com.cydalia.mall;

import android.content.Intent;
import android.view.View;

/** The refund's order: back to it when the detail was opened from it, else opened. */
class RefundDetailOrderListener implements View.OnClickListener {
	private final RefundDetailActivity activity;

	RefundDetailOrderListener(RefundDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.fromOrderDetail) {
			activity.finish();
		} else {
			activity.startActivity(new Intent(activity, MallShoppingOrderDetailActivity.class).putExtra("OrderId", activity.orderId));
		}
	}
}
