package com.cydalia.mall;

import android.content.Intent;
import android.provider.MediaStore;
import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.cydalia.photoalbum.WccPhotoDirectoryActivity;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;

import java.io.File;
import java.util.Arrays;

/**
 * A tap on the photo grid: the add tile (the last cell while there is room) offers the camera
 * (result 0x0E4D) or the photo album (0x0E4E, as many as there is room for); a photo is taken off.
 */
class PhotoItemClickListener implements AdapterView.OnItemClickListener {
	private final CommonAddPhotoFragment fragment;

	PhotoItemClickListener(CommonAddPhotoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < fragment.images.size()) {
			fragment.removeImageAt(position);
			return;
		}
		final AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity()).create();
		HardWare.showListDialog(dialog, "添加图片", Arrays.asList("拍照", "相册"), new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int which, long i) {
				dialog.dismiss();
				if (which == 0) {
					Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileManager.getExTempImgPath())));
					fragment.startActivityForResult(camera, 0x0E4D);
				} else {
					Intent album = new Intent(fragment.getActivity(), WccPhotoDirectoryActivity.class);
					album.putExtra("maxSize", fragment.maxSize - fragment.images.size());
					fragment.startActivityForResult(album, 0x0E4E);
				}
			}
		});
	}
}
