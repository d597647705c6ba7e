/*
 * Handles the spec screen's main-thread messages. An image change refreshes its view and hides the
 * progress bar. A 446 reply stores the spec and builds the goods info and property rows, and a 443
 * reply reports the add-to-cart result.
 */
package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.GoodsSpec;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;

/**
 * The spec screen's answers: the goods' spec (446), which builds the property rows, and a goods put
 * into the cart (443), whose new cart count goes to every screen as 16711706.
 */
class SpecHandler extends Handler {
	private final MallChooseSpecActivity activity;

	SpecHandler(MallChooseSpecActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MessageConstant.ImageChanged) {
			activity.imageLoader.UpdateView((String) msg.obj);
			activity.progressBar.setVisibility(android.view.View.GONE);
			return;
		}
		if (msg.what != MessageConstant.SearchFinished) return;
		if (msg.arg1 == 446) {
			GoodsSpec spec = (GoodsSpec) msg.obj;
			// Without spec data there is nothing to choose, so a message shows and the screen
			// closes.
			if (spec == null || !spec.hasSpecData()) {
				AppUtils.showMessage(activity, "获取规格信息失败");
				activity.finish();
				return;
			}
			activity.goodsSpec = spec;
			MallChooseSpecActivity.showGoodsInfo(activity, spec.getGoodsSheet());
			MallChooseSpecActivity.initProperties(activity, spec.getPropertyList());
		} else if (msg.arg1 == 443) {
			String[] added = (String[]) msg.obj;
			// A null reply means the request failed, and the screen stays open.
			if (added == null) {
				AppUtils.showMessage(activity, "网络服务异常,加入购物车失败!");
				return;
			}
			// added[0] is the result code, added[1] the message and added[2] the new cart count.
			// Code "0" broadcasts the count as 16711706 and closes the sheet; any other code
			// leaves it open.
			AppUtils.showToast(activity, added.length > 1 ? added[1] : "");
			if ("0".equals(added[0])) {
				if (added.length > 2) AppUtils.getInstance(activity).sendMessage(16711706, added[2]);
				activity.finish();
			}
		}
	}
}
