package com.cydalia.user;

/** The avatar row: a picture picked for the avatar (3662). */
class AvatarLayoutClickListener extends UserCenterClick {
	AvatarLayoutClickListener(UserCenterFragment f) {
		super(f, new android.content.Intent(android.content.Intent.ACTION_PICK).setType("image/*"));
	}
}
