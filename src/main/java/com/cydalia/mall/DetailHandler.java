/*
 * Dispatches the goods page's asynchronous answers, first by message kind and then, for finished
 * searches, by data type. Cart count changes and image notices return early and leave the progress
 * dialog alone; every finished search closes the dialog before its type is handled, and unknown
 * types are ignored.
 */
package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;

import com.cydalia.MainActivity;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;

/**
 * The goods page's answers: the goods (448), a collect or uncollect (435), the cart's count (437,
 * and as it changes: 16711706), a goods put into the cart (443) and finished images (16711684).
 */
class DetailHandler extends Handler {
	private final MallDetailActivity activity;

	DetailHandler(MallDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 16711706) {
			activity.updateCartNumber((String) msg.obj);
			return;
		}
		if (msg.what == MessageConstant.ImageChanged) {
			activity.imageCache.UpdateView((String) msg.obj);
			return;
		}
		if (msg.what != MessageConstant.SearchFinished) return;
		if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
		switch (msg.arg1) {
		case 448:
			activity.showPurchasAble((MallGoodsDetail) msg.obj);
			break;
		case 435: {
			String[] result = (String[]) msg.obj;
			// result[0] is a status: "0" is success, "100" leads to the login prompt, and anything
			// else shows the server's text in result[1], or a fallback when there is none.
			if (result != null && "0".equals(result[0])) {
				// collectState holds the operation just requested; for example, state 1 plus
				// success marks the goods collected, and any other state marks it uncollected.
				activity.setCollected(activity.collectState == 1);
				AppUtils.showToast(activity, activity.collectState == 1 ? "收藏成功" : "已取消收藏");
			} else if (result != null && "100".equals(result[0])) {
				MainActivity.loginException(activity, false, true, false, false);
			} else {
				AppUtils.showToast(activity, result != null && result.length > 1 ? result[1] : "网络服务异常,操作失败!");
			}
			break;
		}
		case 437: {
			String[] count = (String[]) msg.obj;
			if (count != null && "0".equals(count[0]) && count.length > 1) activity.updateCartNumber(count[1]);
			break;
		}
		case 443: {
			String[] added = (String[]) msg.obj;
			if (added == null) {
				AppUtils.showToast(activity, "网络服务异常,加入购物车失败!");
				break;
			}
			if (added.length > 1) AppUtils.showToast(activity, added[1]);
			// On success with a count in added[2], that count is sent on as message 16711706, the
			// kind this handler checks at its top.
			if ("0".equals(added[0]) && added.length > 2) AppUtils.getInstance(activity).sendMessage(16711706, added[2]);
			break;
		}
		}
	}
}
