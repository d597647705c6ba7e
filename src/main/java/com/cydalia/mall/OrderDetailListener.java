/*
 * The constructor chooses the role. Given a button name, it acts on the activity's current order.
 * Given a dialog, its tap closes that dialog and, when it holds an operation, starts run(). The
 * remind, finish and cancel buttons only open showConfirmDialog, passing the action name along.
 * Return, refund and review set the activity's needRefresh flag before they leave the screen.
 */
package com.cydalia.mall;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.cydalia.WccApplication;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.shopping.OrderTraceDetailActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.MessageConstant;

import java.util.ArrayList;

/**
 * The order detail's buttons, by name: "pay", "track", "return", "refund", "review", "tel", and
 * "remind", "finish" and "cancel", which first ask in a dialog. Built with a dialog it is that
 * dialog's OK button: it closes the dialog and runs the operation it was given, if any.
 */
class OrderDetailListener implements View.OnClickListener {
	private final MallShoppingOrderDetailActivity activity;
	private final String what;
	private final AlertDialog dialog;
	private final String operation;

	OrderDetailListener(MallShoppingOrderDetailActivity activity, String what) {
		this.activity = activity;
		this.what = what;
		this.dialog = null;
		this.operation = null;
	}

	OrderDetailListener(MallShoppingOrderDetailActivity activity, AlertDialog dialog) {
		this(activity, dialog, null);
	}

	OrderDetailListener(MallShoppingOrderDetailActivity activity, AlertDialog dialog, String operation) {
		this.activity = activity;
		this.what = null;
		this.dialog = dialog;
		this.operation = operation;
	}

	@Override
	public void onClick(View v) {
		if (dialog != null) {
			dialog.dismiss();
			// Without an operation, OK only closes the dialog.
			if (operation != null) run(operation);
			return;
		}
		MallShoppingOrder order = activity.order;
		if ("tel".equals(what)) {
			// Dialing needs no loaded order; a null order or phone gives "tel:" with an empty
			// number.
			String tel = order != null ? order.getTel() : null;
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (tel == null ? "" : tel))));
			return;
		}
		// Every button other than tel needs the loaded order.
		if (order == null) return;
		if ("pay".equals(what)) {
			activity.loadingDialog.show();
			activity.payOrder();
		} else if ("track".equals(what)) {
			Intent intent = new Intent(activity, OrderTraceDetailActivity.class);
			intent.putExtra("OrderCode", order.getExpressNo());
			intent.putExtra("OrderTime", order.getOrderTime());
			intent.putExtra("OrderType", 3);
			// The order id string is turned into an int for the trace screen; the express number
			// and the time go as they are.
			intent.putExtra("orderId", DataConverter.parseInt(order.getOrderId()));
			activity.startActivity(intent);
		} else if ("return".equals(what) || "refund".equals(what)) {
			Intent intent = new Intent(activity, ReturnMoneyActivity.class);
			ArrayList<MallGoodsInSheet> goods = new ArrayList<MallGoodsInSheet>();
			// putParcelableArrayListExtra takes an ArrayList, so the goods are gathered into one.
			// It stays empty when the order has no store sheet or no goods.
			if (order.getStoreSheet() != null && order.getStoreSheet().getGoods() != null) goods.addAll(order.getStoreSheet().getGoods());
			intent.putParcelableArrayListExtra("goods", goods);
			intent.putExtra("orderid", order.getOrderId());
			boolean returning = "return".equals(what);
			// orderState is true only for a refund whose ship status parses as 0. For example, a
			// refund with status "0" gives orderState true and gotGoods false; a return gives
			// orderState false and gotGoods true.
			intent.putExtra("orderState", !returning && DataConverter.parseInt(order.getShipStatus()) == 0);
			intent.putExtra("gotGoods", returning);
			activity.needRefresh = true;
			activity.startActivity(intent);
		} else if ("review".equals(what)) {
			activity.needRefresh = true;
			activity.startActivity(new Intent(activity, MallOrderCommentActivity.class).putExtra("shoppingOrder", order));
		} else if ("remind".equals(what)) {
			MallShoppingOrderDetailActivity.showConfirmDialog(activity, order.getOrderId(), "提醒卖家尽快发货?", what);
		} else if ("finish".equals(what)) {
			MallShoppingOrderDetailActivity.showConfirmDialog(activity, order.getOrderId(), "确认已收到货物?", what);
		} else if ("cancel".equals(what)) {
			MallShoppingOrderDetailActivity.showConfirmDialog(activity, order.getOrderId(), "确定要取消该订单?", what);
		}
	}

	/** Sends the remind, receive or cancel in the background; its String[] comes back as arg1 0. */
	private void run(final String op) {
		// The id comes from the activity's orderId field, not from the order object, and is
		// captured before the thread starts.
		final String orderId = activity.orderId;
		activity.loadingDialog.show();
		new Thread(new Runnable() {
			public void run() {
				String[] result;
				// Any op other than remind or finish is sent as a cancel.
				if ("remind".equals(op)) result = RemoteServer.remindDelivery(WccApplication.getAppContext(), orderId, "mall");
				else if ("finish".equals(op)) result = RemoteServer.commitShoppingFinish(WccApplication.getAppContext(), orderId, "mall");
				else result = RemoteServer.commitShoppingCancel(WccApplication.getAppContext(), orderId, "mall");
				// It goes to the detail screen's static handler as SearchFinished with arg1 0, the
				// pair the order detail's handler reads as an operation's answer.
				Message.obtain(MallShoppingOrderDetailActivity.handler, MessageConstant.SearchFinished, 0, 0, result).sendToTarget();
			}
		}).start();
	}
}
