package com.cydalia.user;

/** The sign-in text: getting points, where the user signs in. */
class SignInActionClickListener extends UserCenterClick {
	SignInActionClickListener(UserCenterFragment f) {
		super(f, GetPointsActivity.class);
	}
}
