package com.cydalia.user;

/** The messages row: the message centre. */
class MessagesClickListener extends UserCenterClick {
	MessagesClickListener(UserCenterFragment f) {
		super(f, MessageCenterActivity.class);
	}
}
