package com.cydalia.user;

/** The help row: its page (HelpUrl). */
class HelpClickListener extends UserCenterClick {
	HelpClickListener(UserCenterFragment f) {
		super(f, f.helpUrl, false);
	}
}
