/*
 * Turns a finished avatar download into UserPhotoChanged on UserCenterFragment's static handler.
 */
package com.cydalia.user;

import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;

/** The user's avatar downloaded: UserCenterFragment's handler shows it (16711699). */
class UserInfoCallback implements OnImageUpdateListener {
	final UserCenterFragment fragment;

	UserInfoCallback(UserCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void OnImageUpdate() {
		// Only the message goes out; the handler does nothing while the fragment has no user
		// detail.
		AppUtils.sendHandlerMessage(UserCenterFragment.getCallbackHandler(), MessageConstant.UserPhotoChanged);
	}
}
