package com.cydalia.user;

/** The seller row: its page (MerchantUrl). */
class MerchantClickListener extends UserCenterClick {
	MerchantClickListener(UserCenterFragment f) {
		super(f, f.merchantUrl, false);
	}
}
