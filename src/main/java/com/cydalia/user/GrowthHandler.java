package com.cydalia.user;

import android.os.Handler;
import android.os.Message;
import com.cydalia.util.MessageConstant;

/** The user's values changed (16712483): the growth value shown again; 16720684 closes the screen. */
class GrowthHandler extends Handler {
	final MyGrowthValueActivity activity;

	GrowthHandler(MyGrowthValueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MessageConstant.UserCenterMsg.UserPointsChanged) {
			activity.refreshGrowthValue();
		} else if (msg.what == 16720684) {
			activity.finish();
		}
	}
}
