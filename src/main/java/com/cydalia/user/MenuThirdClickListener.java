package com.cydalia.user;

/** A menu row: the followed items of AttentionType 103. */
class MenuThirdClickListener extends UserCenterClick {
	MenuThirdClickListener(UserCenterFragment f) {
		super(f, 103);
	}
}
