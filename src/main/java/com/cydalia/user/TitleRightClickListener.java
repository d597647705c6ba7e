package com.cydalia.user;

/** The title's settings icon: the settings. */
class TitleRightClickListener extends UserCenterClick {
	TitleRightClickListener(UserCenterFragment f) {
		super(f, com.cydalia.more.SettingActivity.class, false);
	}
}
