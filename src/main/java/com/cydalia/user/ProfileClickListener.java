package com.cydalia.user;

/** The profile row: the user's detail info. */
class ProfileClickListener extends UserCenterClick {
	ProfileClickListener(UserCenterFragment f) {
		super(f, UserDetailInfoActivity.class);
	}
}
