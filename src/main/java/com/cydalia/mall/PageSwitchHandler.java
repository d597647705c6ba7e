package com.cydalia.mall;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import com.cydalia.util.MessageConstant;

/**
 * A screen of the mall that stands on its own: a page to show instead (16711686, as the cart asks
 * when its user is not logged in) closes it.
 */
class PageSwitchHandler extends Handler {
	private final Activity activity;

	PageSwitchHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MessageConstant.TabChanged) activity.finish();
	}
}
