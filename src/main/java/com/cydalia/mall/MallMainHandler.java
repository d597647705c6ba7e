package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;
import com.cydalia.util.MessageConstant;

/**
 * The mall main screen's messages: the cart count request's result (437), a page to show
 * (16711686, its tab in arg1) and the cart's count as it changes (16711706).
 */
class MallMainHandler extends Handler {
	private final MallMainActivity activity;

	MallMainHandler(MallMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MessageConstant.SearchFinished:
			if (msg.arg1 == 437) {
				MallMainActivity.handleCartResult(activity, (String[]) msg.obj);
			}
			break;
		case MessageConstant.TabChanged:
			activity.selectTab(msg.arg1);
			break;
		case 16711706:
			activity.shoppingCartView.setNumber((String) msg.obj);
			break;
		}
	}
}
