package com.cydalia.user;

/** The orders row: the user's orders. */
class OrdersClickListener extends UserCenterClick {
	OrdersClickListener(UserCenterFragment f) {
		super(f, UserShoppingOrderActivity.class);
	}
}
