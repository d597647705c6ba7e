package com.cydalia.datacenter;

import com.cydalia.WccApplication;
import com.cydalia.util.ImageDrawable;

/**
 * Images of the newer old screens loaded from files, as ImagesManager loads them.
 */
public class ImageSizes {

	private static ImageSizes instance;

	public static synchronized ImageSizes getInstance() {
		if (instance == null)
			instance = new ImageSizes();
		return instance;
	}

	/** The image of a file, read with ImagesManager's scale type; null when there is none. */
	public ImageDrawable loadImage(String path, int scaleType) {
		android.graphics.Bitmap bitmap = ImagesManager.DirectLoadBitmap(path, scaleType);
		return bitmap == null ? null : new ImageDrawable(WccApplication.getAppContext().getResources(), bitmap);
	}
}
