package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.DataResponse;

/** The refund list's messages: the list (510), its rows' images (16711684), the request's end. */
class RefundCallback extends Handler {
	private final RefundAndAfterSaleActivity activity;

	RefundCallback(RefundAndAfterSaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 16711683:
			if (msg.arg1 == 510) activity.handleRefundList((DataResponse) msg.obj);
			break;
		case 16711684:
			activity.dataCenter.UpdateView((String) msg.obj);
			break;
		case 16711689:
			activity.refreshView.onHeaderRefreshComplete();
			break;
		}
	}
}
