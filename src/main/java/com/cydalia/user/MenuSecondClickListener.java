package com.cydalia.user;

/** A menu row: the followed items of AttentionType 102. */
class MenuSecondClickListener extends UserCenterClick {
	MenuSecondClickListener(UserCenterFragment f) {
		super(f, 102);
	}
}
