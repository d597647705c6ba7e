package com.cydalia.user;

/** The account row: the user's points. */
class AccountClickListener extends UserCenterClick {
	AccountClickListener(UserCenterFragment f) {
		super(f, UserInfoPointActivity.class);
	}
}
