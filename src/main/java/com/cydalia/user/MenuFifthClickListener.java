package com.cydalia.user;

/** A menu row: the followed items of AttentionType 105. */
class MenuFifthClickListener extends UserCenterClick {
	MenuFifthClickListener(UserCenterFragment f) {
		super(f, 105);
	}
}
