package com.cydalia.user;

/** The records row: the user's tip-off history. */
class RecordsClickListener extends UserCenterClick {
	RecordsClickListener(UserCenterFragment f) {
		super(f, UserTipOffHistoryActivity.class);
	}
}
