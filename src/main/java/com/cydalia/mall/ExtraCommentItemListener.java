/*
 * Opens the follow-up comment screen for the tapped goods of an order.
 */
package com.cydalia.mall;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** A goods of the order: its follow-up comment (request 101, which marks it commented). */
class ExtraCommentItemListener implements AdapterView.OnItemClickListener {
	private final MallExtraOrderCommentActivity activity;

	ExtraCommentItemListener(MallExtraOrderCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes goodsList directly, which holds while the list has no header views.
		// The chosen goods is kept so the result of request 101 can be matched to it.
		activity.selectedGoods = activity.goodsList.get(position);
		Intent intent = new Intent(activity, MallDetailExtraCommentActivity.class);
		intent.putExtra("OrderId", activity.orderId);
		intent.putExtra("goods", activity.selectedGoods);
		activity.startActivityForResult(intent, 101);
	}
}
