package com.cydalia.search;

/** The cart's picture over the results: the cart, as the cart button opens it. */
class CartListener extends CartButtonListener {
	CartListener(MallSearchResultActivity activity) {
		super(activity);
	}
}
