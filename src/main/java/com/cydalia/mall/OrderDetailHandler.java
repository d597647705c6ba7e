package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;

import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.StringUtils;

/**
 * The order detail's answers: the order itself (454), the payment data a "pay" asks for (512), and
 * the String[] of a remind, receive or cancel (arg1 0), after which the order is loaded again.
 * 16711684 is a finished image.
 */
class OrderDetailHandler extends Handler {
	private final MallShoppingOrderDetailActivity activity;

	OrderDetailHandler(MallShoppingOrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MessageConstant.ImageChanged) {
			activity.dataCenter.UpdateView((String) msg.obj);
			return;
		}
		if (msg.what != MessageConstant.SearchFinished) return;
		if (activity.loadingDialog.isShowing()) activity.loadingDialog.dismiss();
		if (msg.arg1 == 454) {
			MallShoppingOrder order = (MallShoppingOrder) msg.obj;
			if (order == null) {
				AppUtils.showToast(activity, "网络服务异常, 获取信息失败!");
				return;
			}
			activity.order = order;
			activity.showOrder(order);
		} else if (msg.arg1 == 512) {
			if (msg.obj instanceof OrderSubmitResult) activity.handleOrderResult((OrderSubmitResult) msg.obj);
			else AppUtils.showToast(activity, "网络服务异常,操作失败!");
		} else if (msg.arg1 == 0) {
			String[] result = msg.obj instanceof String[] ? (String[]) msg.obj : null;
			if (result != null && result.length > 0 && "0".equals(result[0])) {
				AppUtils.showToast(activity, result.length > 1 && StringUtils.isNotEmpty(result[1]) ? result[1] : "操作成功");
			} else {
				AppUtils.showToast(activity, result != null && result.length > 1 && StringUtils.isNotEmpty(result[1]) ? result[1] : "网络服务异常,操作失败!");
			}
			activity.reload();
		}
	}
}
