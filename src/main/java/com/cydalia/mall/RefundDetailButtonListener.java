package com.cydalia.mall;

import android.content.Intent;
import android.view.View;

/**
 * The refund's operations, by the type the server gives each: 1 change the after-sale application,
 * 2 cancel the application, 3 send the goods back, 4 leave a message, 5 complain, 6 withdraw the
 * complaint, 7 the order.
 */
class RefundDetailButtonListener implements View.OnClickListener {
	private final RefundDetailActivity activity;
	private final int type;

	RefundDetailButtonListener(RefundDetailActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		switch (type) {
		case 1:
			activity.requestApplyAfterSale();
			break;
		case 2:
			activity.showCancelConfirm();
			break;
		case 3:
			activity.startActivity(new Intent(activity, ReturnGoodsActivity.class).putExtra("orderid", activity.orderId).putExtra("RefundId", activity.refundId));
			break;
		case 4:
			activity.startActivity(new Intent(activity, LeaveMessageActivity.class).putExtra("OrderId", activity.orderId).putExtra("RefundId", activity.refundId));
			break;
		case 5:
			activity.startActivity(new Intent(activity, ComplainActivity.class).putExtra("orderId", activity.orderId).putExtra("refundId", activity.refundId));
			break;
		case 6:
			activity.requestCancelRefund(2);
			break;
		default:
			new RefundDetailOrderListener(activity).onClick(v);
			break;
		}
	}
}
