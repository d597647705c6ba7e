package com.cydalia.user;

/** A menu row: the followed items of AttentionType 104. */
class MenuFourthClickListener extends UserCenterClick {
	MenuFourthClickListener(UserCenterFragment f) {
		super(f, 104);
	}
}
