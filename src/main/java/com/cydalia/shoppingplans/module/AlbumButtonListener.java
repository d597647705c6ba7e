package com.cydalia.shoppingplans.module;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * The photo popup's album: picks a picture, answered as request 3662.
 */
class AlbumButtonListener implements View.OnClickListener {
	final ShoppingPlanOftenShopActivity activity;

	AlbumButtonListener(ShoppingPlanOftenShopActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.popupWindow.dismiss();
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3662);
	}
}
