package com.cydalia.user;

/** The coupons row: the user's coupons. */
class CouponsClickListener extends UserCenterClick {
	CouponsClickListener(UserCenterFragment f) {
		super(f, UserCouponsActivity.class);
	}
}
