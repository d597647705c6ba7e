package com.cydalia.compare;

import android.os.Handler;
import android.os.Message;

import com.cydalia.MainActivity;
import com.cydalia.datacenter.RainbowInfo;
import com.cydalia.util.MessageConstant;

/**
 * The rainbow code screen's messages: the code's answer (data type 612) shown, the wait dialog
 * taken off when the request ends, a loaded image put in its view, and the promotion page asking
 * for a login.
 */
class RainbowResultHandler extends Handler {
	final RainbowResultActivity activity;

	RainbowResultHandler(RainbowResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.context == null) {
			return;
		}
		if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 612 && msg.obj != null) {
			activity.rainbowInfo = (RainbowInfo) msg.obj;
			RainbowResultActivity.handleResult(activity);
		} else if (msg.what == MessageConstant.CLOSE_DIALOG && msg.arg1 == 612) {
			RainbowResultActivity.dismissLoading(activity);
		} else if (msg.what == MessageConstant.ImageChanged) {
			activity.dataSource.UpdateView((String) msg.obj);
		} else if (msg.what == MessageConstant.NotifyDataSetChanged && msg.arg1 == 100) {
			MainActivity.loginFirst(activity, true, false);
		}
	}
}
