package com.cydalia.datacenter;

import android.graphics.Bitmap;

import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.WccConstant;

/**
 * One image of an ImageAble: its url, the file it is kept in, its scale type, and the state that
 * ImagesManager's download queue reads and sets.
 */
public class ImageInfo {

	public volatile boolean isPhotoExisted = true;
	public volatile boolean isPhotoLocalized;
	public volatile boolean isLoading;
	public volatile boolean isFree;
	public int ScaleType;

	private final String url;
	private String filePath;
	private boolean triedInner;
	private String innerDir = FileManager.getInnerImagesPath();
	private final ImageAble owner;
	OnImageUpdateListener listener;

	/** An image at url; a url without its host is on the image host. */
	ImageInfo(ImageAble owner, String url, int scaleType) {
		this.owner = owner;
		this.url = url.startsWith("file:") || url.contains("://") ? url
				: WccConstant.IMG_URL + (url.startsWith("/") ? "" : "/") + url;
		this.ScaleType = scaleType;
		this.filePath = FileManager.getExImagesPath() + DataConverter.getMD5(this.url.getBytes());
		this.isPhotoLocalized = FileManager.isFileExist(filePath);
	}

	/** An image already in a file. */
	ImageInfo(ImageAble owner, String path, int scaleType, boolean local) {
		this.owner = owner;
		this.url = null;
		this.filePath = path;
		this.ScaleType = scaleType;
		this.isPhotoLocalized = true;
	}

	/** The listener told once the image is downloaded. */
	public void setImageUpdateListener(OnImageUpdateListener listener) {
		this.listener = listener;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getScaleType() {
		return ScaleType;
	}

	public String getCurUrl() {
		return url;
	}

	void setDirPath(String exDir, String inDir) {
		String name = filePath.substring(filePath.lastIndexOf('/') + 1);
		innerDir = inDir;
		filePath = exDir + name;
		isPhotoLocalized = FileManager.isFileExist(filePath);
	}

	/** Moves the file to the app's own folder, where it goes when external storage is full or gone. */
	public void changeFilePath() {
		if (!triedInner) {
			triedInner = true;
			filePath = innerDir + DataConverter.getMD5(url.getBytes());
		}
	}

	/** A second place to try after a failed download: the app's own folder, once. */
	public String getNextUrl() {
		if (triedInner || url == null) return null;
		changeFilePath();
		return url;
	}

	/** Decodes the downloaded file into the owner and tells its listener. */
	public void loadAndSetBmp(boolean notify) {
		Bitmap bmp = ImagesManager.getInstance().LoadBitmap(filePath, ScaleType);
		owner.setBitmap(bmp);
		if (notify && listener != null && bmp != null) listener.OnImageUpdate();
	}

	public void NotifyImageLoadFailure() {
		isLoading = false;
	}
}
