package com.cydalia.user;

/** The address row: the user's addresses. */
class AddressClickListener extends UserCenterClick {
	AddressClickListener(UserCenterFragment f) {
		super(f, UserContactAddrActivity.class);
	}
}
