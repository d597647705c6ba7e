/*
 * Every finished answer first closes the wait dialog and is read as a MallShoppingOrder whose
 * errno must be "0". Errno "100" sends the user to login; any other failure shows the server's
 * message, or a default toast when there is none.
 */
package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;

import com.cydalia.MainActivity;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.StringUtils;

/**
 * The order result's answers: the payment's data (464), with which UnionPay is started, and the
 * order as it stands afterwards (459), which the screen then shows.
 */
class OrderResultHandler extends Handler {
	private final MallShoppingOrderResultActivity activity;

	OrderResultHandler(MallShoppingOrderResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MessageConstant.SearchFinished) return;
		if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
		MallShoppingOrder order = (MallShoppingOrder) msg.obj;
		if (order == null || !"0".equals(order.getErrorNo())) {
			if (order != null && "100".equals(order.getErrorNo())) MainActivity.loginException(activity, false, true, false, false);
			else AppUtils.showToast(activity, order != null && StringUtils.isNotEmpty(order.getMessage()) ? order.getMessage() : "网络服务异常, 获取信息失败!");
		} else if (msg.arg1 == 464) {
			// Set before UnionPay starts, which marks the screen for a refresh.
			activity.needRefresh = true;
			activity.startUnionPay(order.getTn());
		} else if (msg.arg1 == 459) {
			// The new order replaces the intent's "Order" extra, so the recreated screen, which
			// keeps this intent, is built from it.
			activity.getIntent().putExtra("Order", order);
			activity.recreate();
		}
	}
}
