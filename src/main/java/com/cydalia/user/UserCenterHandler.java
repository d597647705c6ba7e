/*
 * Routes messages for UserCenterFragment on the handler's thread. Search results go by arg1 to the
 * fragment's own methods; photo, refresh and session messages are acted on here.
 */
package com.cydalia.user;

import android.os.Handler;
import android.os.Message;

import com.cydalia.MainActivity;
import com.cydalia.util.MessageConstant;

/**
 * UserCenterFragment's replies: the user info (16711683, 84) and the avatar's save (87) applied,
 * the avatar loaded (16711699), the info to load again (16711772), a login lost (300).
 */
class UserCenterHandler extends Handler {
	final UserCenterFragment fragment;

	UserCenterHandler(UserCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Replies that come after the fragment has left its activity are dropped, because every
		// branch needs that activity or its views.
		if (fragment.getActivity() == null)
			return;
		if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 84) {
			fragment.handleUserInfo((com.cydalia.datacenter.UserInfo) msg.obj);
		} else if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 87) {
			fragment.handleSaveResult((String[]) msg.obj);
		} else if (msg.what == MessageConstant.UserPhotoChanged && fragment.userDetail != null) {
			// A null image leaves the avatar already shown in place.
			fragment.userAvatar = fragment.userDetail.getImage(null);
			if (fragment.userAvatar != null)
				fragment.imgAvatar.setImageDrawable(fragment.userAvatar);
		} else if (msg.what == MessageConstant.RefreshAccountData) {
			fragment.loadUserInfo();
		} else if (msg.what == 300) {
			// The fragment's state is reset before the login screen opens.
			fragment.resetToLoggedOut();
			MainActivity.showLogin(fragment.getActivity(), true);
		}
	}
}
