package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.DataResponse;
import com.cydalia.util.MessageConstant;

/**
 * The store's answers: the store and a page of its goods (431), the store kept or dropped (435),
 * the cart's count (437, and as it changes: 16711706), a goods put into the cart (443), images
 * (16711684).
 */
class MallBrandHandler extends Handler {
	private final MallBrandActivity activity;

	MallBrandHandler(MallBrandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 16711706) {
			activity.cartView.setNumber((String) msg.obj);
		} else if (msg.what == MessageConstant.ImageChanged) {
			activity.dataManager.UpdateView((String) msg.obj);
		} else if (msg.what == MessageConstant.SearchFinished) {
			switch (msg.arg1) {
			case 431:
				if (msg.obj != null) MallBrandActivity.showBrandStore(activity, (DataResponse) msg.obj);
				break;
			case 435:
				MallBrandActivity.handleCollectResult(activity, (String[]) msg.obj);
				break;
			case 437:
				MallBrandActivity.handleOperationResult(activity, (String[]) msg.obj);
				break;
			case 443:
				MallBrandActivity.handleAddToCartResult(activity, (String[]) msg.obj);
				break;
			}
		}
	}
}
