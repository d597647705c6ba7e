package com.cydalia.mall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.cydalia.MainActivity;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;

/**
 * The answer {errno, msg} of an after-sale form: "0" shows the message and closes the form, "100"
 * asks for the login again, any other shows the message (or that the network failed) and keeps the
 * form.
 */
class MallResultHandler extends Handler {
	final Activity activity;
	private final ProgressDialog progress;

	MallResultHandler(Activity activity, ProgressDialog progress) {
		this.activity = activity;
		this.progress = progress;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MessageConstant.SearchFinished || !(msg.obj instanceof String[])) return;
		if (progress != null && progress.isShowing()) progress.dismiss();
		String[] result = (String[]) msg.obj;
		if ("0".equals(result[0])) {
			AppUtils.showToast(activity, result[1]);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else if ("100".equals(result[0])) {
			MainActivity.loginException(activity, false, true, false, false);
		} else {
			AppUtils.showToast(activity, result.length > 1 && result[1] != null ? result[1] : "网络服务异常, 操作失败!");
		}
	}
}
