package com.cydalia.user;

/** A menu row: the followed items of AttentionType 106. */
class MenuSixthClickListener extends UserCenterClick {
	MenuSixthClickListener(UserCenterFragment f) {
		super(f, 106);
	}
}
