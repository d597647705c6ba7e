package com.cydalia.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cydalia.MainActivity;
import com.cydalia.WccWebViewActivity;
import com.cydalia.datacenter.UserSession;

/**
 * What a row of UserCenterFragment opens: a screen (a class), the followed items of an AttentionType
 * (an Integer), a web page (its address), a pick of the avatar (an Intent, answered as 3662), or the
 * login (null). A screen or a pick is for a signed-in user: the others get the login.
 */
class UserCenterClick implements View.OnClickListener {
	final UserCenterFragment fragment;
	final Object target;
	final boolean signedIn;

	UserCenterClick(UserCenterFragment fragment, Object target) {
		this(fragment, target, true);
	}

	UserCenterClick(UserCenterFragment fragment, Object target, boolean signedIn) {
		this.fragment = fragment;
		this.target = target;
		this.signedIn = signedIn;
	}

	@Override
	public void onClick(View v) {
		Activity a = fragment.getActivity();
		if (target instanceof Integer) {
			fragment.openAttention((Integer) target);
		} else if (target == null || signedIn && !UserSession.isLoggedIn(a)) {
			MainActivity.showLogin(a, true);
		} else if (target instanceof String) {
			a.startActivity(new Intent(a, WccWebViewActivity.class).putExtra("webview_url", (String) target));
		} else if (target instanceof Intent) {
			fragment.startActivityForResult((Intent) target, 3662);
		} else {
			a.startActivity(new Intent(a, (Class<?>) target));
		}
	}
}
