package com.cydalia.express;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;

/**
 * The save request's messages: its wait shown (16711688) and ended (16711689), and its answer
 * (16711683, data type 604, {errno, msg}): a saved courier closes the screen, any other answer is
 * said.
 */
public class CourierRequestCallback extends Handler {

	private final CourierActivity activity;

	public CourierRequestCallback(CourierActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MessageConstant.SHOW_DIALOG:
			activity.progressDialog.show();
			break;
		case MessageConstant.CLOSE_DIALOG:
			if (activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();
			break;
		case MessageConstant.SearchFinished:
			if (msg.arg1 == 604) {
				String[] result = (String[]) msg.obj;
				if (result != null && "0".equals(result[0])) {
					AppUtils.showToast(activity, "保存成功");
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				} else {
					AppUtils.showToast(activity, result != null && result.length > 1 && result[1] != null ? result[1] : "保存失败");
				}
			}
			break;
		default:
			break;
		}
	}
}
