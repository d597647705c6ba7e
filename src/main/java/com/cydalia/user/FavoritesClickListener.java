package com.cydalia.user;

/** The cards row: the user's member cards. */
class FavoritesClickListener extends UserCenterClick {
	FavoritesClickListener(UserCenterFragment f) {
		super(f, com.cydalia.card.CardCategoryGridActivity.class);
	}
}
