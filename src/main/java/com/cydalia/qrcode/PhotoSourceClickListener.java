package com.cydalia.qrcode;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.cydalia.util.FileUtils;

import java.io.File;

/**
 * The photo's source: 0 the camera, whose picture comes back as 3661 in FileUtils' camera file,
 * 1 the album, whose pick comes back as 3662.
 */
public class PhotoSourceClickListener implements DialogInterface.OnClickListener {

	private final ContactCardActivity activity;

	public PhotoSourceClickListener(ContactCardActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.getCameraPhotoPath())));
			activity.startActivityForResult(intent, 3661);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			activity.startActivityForResult(intent, 3662);
		}
	}
}
