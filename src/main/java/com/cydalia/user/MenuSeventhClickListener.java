package com.cydalia.user;

/** A menu row: the followed items of AttentionType 107. */
class MenuSeventhClickListener extends UserCenterClick {
	MenuSeventhClickListener(UserCenterFragment f) {
		super(f, 107);
	}
}
