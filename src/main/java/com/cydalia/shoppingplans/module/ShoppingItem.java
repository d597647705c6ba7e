package com.cydalia.shoppingplans.module;

import android.graphics.Bitmap;

/**
 * One often-bought goods: its name, price, note and picture.
 */
class ShoppingItem {
	final String name;
	final String price;
	final String note;
	final Bitmap picture;

	ShoppingItem(ShoppingPlanOftenShopActivity activity, String name, String price, String note, Bitmap picture) {
		this.name = name;
		this.price = price;
		this.note = note;
		this.picture = picture;
	}
}
