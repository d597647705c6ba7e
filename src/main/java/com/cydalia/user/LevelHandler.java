/*
 * Routes the level screen's messages while it is not finishing. 2866 passes an Integer to
 * setAdverts, SearchFinished with arg1 430 carries a UserDetailStore, and ImageChanged carries an
 * image key for the image loader to refresh.
 */
package com.cydalia.user;

import android.os.Handler;
import android.os.Message;

import com.cydalia.MainActivity;
import com.cydalia.datacenter.UserDetailStore;
import com.cydalia.util.MessageConstant;

/** The level screen's messages: its banner (2866), its page (430), a loaded picture (16711684). */
class LevelHandler extends Handler {
	final MyLevelActivity activity;

	LevelHandler(MyLevelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		if (msg.what == 2866) {
			activity.setAdverts((Integer) msg.obj);
		} else if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 430) {
			UserDetailStore store = (UserDetailStore) msg.obj;
			// Error type 100 starts the login handling, and 0 stores the result and shows it. A
			// null store or any other type is ignored.
			if (store != null && "100".equals(store.getErrorType())) {
				MainActivity.loginException(activity, true, false, false, false);
			} else if (store != null && "0".equals(store.getErrorType())) {
				activity.userDetailStore = store;
				MyLevelActivity.showUserDetail(activity);
			}
		} else if (msg.what == MessageConstant.ImageChanged) {
			activity.imageLoader.UpdateView((String) msg.obj);
		}
	}
}
