package com.cydalia.user;

/** The login text: the login. */
class LoginClickListener extends UserCenterClick {
	LoginClickListener(UserCenterFragment f) {
		super(f, null);
	}
}
