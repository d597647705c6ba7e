package com.cydalia.user;

/** The support row: the online support. */
class SupportClickListener extends UserCenterClick {
	SupportClickListener(UserCenterFragment f) {
		super(f, com.cydalia.chat.OnlineSupportActivity.class);
	}
}
