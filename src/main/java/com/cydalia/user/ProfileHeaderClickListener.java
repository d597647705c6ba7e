package com.cydalia.user;

/** The profile header: the user's detail info. */
class ProfileHeaderClickListener extends UserCenterClick {
	ProfileHeaderClickListener(UserCenterFragment f) {
		super(f, UserDetailInfoActivity.class);
	}
}
