package com.cydalia.shoppingplans.module;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.cydalia.util.FileUtils;

import java.io.File;

/**
 * The photo popup's camera: takes the picture into the camera's file, answered as request 3661.
 */
class CameraButtonListener implements View.OnClickListener {
	final ShoppingPlanOftenShopActivity activity;

	CameraButtonListener(ShoppingPlanOftenShopActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.popupWindow.dismiss();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// handed to the camera through the app's file provider, as files leave the app
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
				new File(FileUtils.getCameraPhotoPath())));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, 3661);
	}
}
