package com.cydalia.user;

/** The avatar: a picture picked for it (3662). */
class MallDeliverCreator extends UserCenterClick {
	MallDeliverCreator(UserCenterFragment f) {
		super(f, new android.content.Intent(android.content.Intent.ACTION_PICK).setType("image/*"));
	}
}
