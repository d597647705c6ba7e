/*
 * Routes the refund list screen's main-thread messages to its activity. A finished search tagged
 * 510 goes to handleRefundList. An image change refreshes its view through dataCenter. A
 * close-dialog message ends the pull-to-refresh header.
 */
package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.DataResponse;
import com.cydalia.util.MessageConstant;

/** The refund list's messages: the list (510), its rows' images (16711684), the request's end. */
class RefundCallback extends Handler {
	private final RefundAndAfterSaleActivity activity;

	RefundCallback(RefundAndAfterSaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MessageConstant.SearchFinished:
			// Finished searches with any other code are ignored; a 510 reply must carry a
			// DataResponse.
			if (msg.arg1 == 510) activity.handleRefundList((DataResponse) msg.obj);
			break;
		case MessageConstant.ImageChanged:
			activity.dataCenter.UpdateView((String) msg.obj);
			break;
		case MessageConstant.CLOSE_DIALOG:
			activity.refreshView.onHeaderRefreshComplete();
			break;
		}
	}
}
