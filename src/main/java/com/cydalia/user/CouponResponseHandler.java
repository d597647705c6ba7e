/*
 * Acts only on SearchFinished messages with arg1 438 while the activity is not finishing. It
 * dismisses the progress dialog, then branches on the errno held in the result array's first slot.
 */
package com.cydalia.user;

import android.os.Handler;
import android.os.Message;

import com.cydalia.MainActivity;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;

/** The reply to the activation (438): {errno, msg}; activated closes the screen. */
class CouponResponseHandler extends Handler {
	final CouponActivateActivity activity;

	CouponResponseHandler(CouponActivateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MessageConstant.SearchFinished || msg.arg1 != 438 || activity.isFinishing())
			return;
		activity.progressDialog.dismiss();
		String[] result = (String[]) msg.obj;
		// A null array or errno 254 gets the fixed network-failure toast. Errno 0 shows the
		// server's message and closes the screen, 100 starts the login handling, and any other
		// code shows the server's message.
		if (result == null || "254".equals(result[0])) {
			AppUtils.showToast(activity, "网络服务异常，激活失败！");
		} else if ("0".equals(result[0])) {
			AppUtils.showToast(activity, result[1]);
			activity.finish();
		} else if ("100".equals(result[0])) {
			MainActivity.loginException(activity, true, false, false, false);
		} else {
			AppUtils.showToast(activity, result[1]);
		}
	}
}
