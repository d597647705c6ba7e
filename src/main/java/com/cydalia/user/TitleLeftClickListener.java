package com.cydalia.user;

/** The title's message box: the message centre. */
class TitleLeftClickListener extends UserCenterClick {
	TitleLeftClickListener(UserCenterFragment f) {
		super(f, MessageCenterActivity.class);
	}
}
