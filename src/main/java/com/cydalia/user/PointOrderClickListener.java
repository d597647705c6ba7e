package com.cydalia.user;

/** The point order row: its page (PointOrderUrl). */
class PointOrderClickListener extends UserCenterClick {
	PointOrderClickListener(UserCenterFragment f) {
		super(f, f.pointOrderUrl, false);
	}
}
