package com.cydalia.user;

/** The settings row: the settings. */
class SpecHandler extends UserCenterClick {
	SpecHandler(UserCenterFragment f) {
		super(f, com.cydalia.more.SettingActivity.class, false);
	}
}
