/*
 * Dispatches the refund detail screen's main-thread messages. Image changes go to the activity's
 * imageLoader. Finished searches are routed by their request code in arg1 to the detail,
 * after-sale-info or cancel-result handler.
 */
package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.ApplyAfterSaleInfo;
import com.cydalia.datacenter.RefundDetailInfo;
import com.cydalia.util.MessageConstant;

/**
 * The refund detail's answers: the detail (511), the after-sale application to change (514), the
 * cancel's answer (515), and its rows' images (16711684).
 */
class RefundDetailCallback extends Handler {
	private final RefundDetailActivity activity;

	RefundDetailCallback(RefundDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MessageConstant.ImageChanged) {
			activity.imageLoader.UpdateView((String) msg.obj);
		} else if (msg.what == MessageConstant.SearchFinished) {
			// Each code fixes the type the cast expects for msg.obj; a code not listed is dropped,
			// so a new request needs its own case.
			switch (msg.arg1) {
			case 511:
				activity.handleRefundDetail((RefundDetailInfo) msg.obj);
				break;
			case 514:
				activity.handleApplyAfterSaleInfo((ApplyAfterSaleInfo) msg.obj);
				break;
			case 515:
				activity.handleCancelResult((String[]) msg.obj);
				break;
			}
		}
	}
}
