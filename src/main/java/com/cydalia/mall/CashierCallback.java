package com.cydalia.mall;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cydalia.MainActivity;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.StringUtils;

/**
 * The cashier desk's answers: the online payment's data (464: UnionPay is started with its trade
 * number), the offline payment (465) and the order after a payment (459). A paid or offline order
 * goes on to its result; an order still unpaid stays at the desk.
 */
class CashierCallback extends Handler {
	private final CashierDeskActivity activity;

	CashierCallback(CashierDeskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MessageConstant.SearchFinished) return;
		activity.paymentInProgress = false;
		if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
		MallShoppingOrder order = (MallShoppingOrder) msg.obj;
		if (order == null || !"0".equals(order.getErrorNo())) {
			if (order != null && "100".equals(order.getErrorNo())) MainActivity.loginException(activity, false, true, false, false);
			else AppUtils.showToast(activity, order != null && StringUtils.isNotEmpty(order.getMessage()) ? order.getMessage() : "网络服务异常, 支付失败!");
			return;
		}
		activity.order = order;
		if (msg.arg1 == 464) {
			if (StringUtils.isNotEmpty(order.getTn())) CashierDeskActivity.startUnionPay(activity, order.getTn());
			else AppUtils.showToast(activity, "获取支付信息失败!");
		} else if (msg.arg1 == 465 || order.hasPayStatus(1)) {
			activity.startActivity(new Intent(activity, MallShoppingOrderResultActivity.class).putExtra("Order", order));
			activity.finish();
		} else {
			AppUtils.showToast(activity, "订单尚未支付");
		}
	}
}
