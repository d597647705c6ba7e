package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.DataResponse;
import com.cydalia.util.MessageConstant;

/**
 * The sorted goods' answers: a page of goods (445), the cart's count (437, and as it changes:
 * 16711706), a goods put into the cart (443), the goods' images (16711684).
 */
class SortResultHandler extends Handler {
	private final MallGoodsSortActivity activity;

	SortResultHandler(MallGoodsSortActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 16711706) {
			activity.cartView.setNumber((String) msg.obj);
		} else if (msg.what == MessageConstant.ImageChanged) {
			activity.dataSource.UpdateView((String) msg.obj);
		} else if (msg.what == MessageConstant.SearchFinished) {
			switch (msg.arg1) {
			case 445:
				activity.refreshView.onHeaderRefreshComplete();
				MallGoodsSortActivity.handleGoodsList(activity, (DataResponse) msg.obj);
				break;
			case 437:
				MallGoodsSortActivity.handleCartNotify(activity, (String[]) msg.obj);
				break;
			case 443:
				MallGoodsSortActivity.handleAddToCartResult(activity, (String[]) msg.obj);
				break;
			}
		}
	}
}
