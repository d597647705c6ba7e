package com.cydalia.user;

/** A menu row: the followed items of AttentionType 101. */
class MenuFirstClickListener extends UserCenterClick {
	MenuFirstClickListener(UserCenterFragment f) {
		super(f, 101);
	}
}
