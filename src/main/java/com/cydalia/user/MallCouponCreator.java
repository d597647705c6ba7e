package com.cydalia.user;

/** The sign-in status row: getting points, where the user signs in. */
class MallCouponCreator extends UserCenterClick {
	MallCouponCreator(UserCenterFragment f) {
		super(f, GetPointsActivity.class);
	}
}
