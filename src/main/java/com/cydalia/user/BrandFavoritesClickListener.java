package com.cydalia.user;

/** The brand favourites row: the followed brands (AttentionType 108). */
class BrandFavoritesClickListener extends UserCenterClick {
	BrandFavoritesClickListener(UserCenterFragment f) {
		super(f, 108);
	}
}
