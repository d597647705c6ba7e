package com.cydalia.datacenter;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.ImageDrawable;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the old generation's items that carry an image: the image's url or file, a default
 * drawable, and the bitmap loaded through ImagesManager (downloaded first when not yet kept).
 */
public class ImageAble implements Parcelable {

	protected ImageInfo Img;
	protected Bitmap bitmap;
	/** The folders the image file is kept in (external, internal), as setDirPath was given them. */
	protected String DefaultDIRPATH, InDIRPATH;
	private int defaultResid = -1;
	private int scaleType;
	private int drawableResid = -1;
	private boolean imageChanged;
	private OnImageUpdateListener updateListener;
	private List<String> imageUrls;

	public void setImageUrl(String url, boolean existed) {
		setImageUrl(url, 0, existed);
	}

	/** The image at url, loaded at the given scale type; existed false marks a url known to have none. */
	public void setImageUrl(String url, int scaleType, boolean existed) {
		if (!Validator.isEffective(url)) {
			Img = null;
			return;
		}
		Img = new ImageInfo(this, url.startsWith("file:///assets/") ? url : url.trim(), scaleType);
		if (DefaultDIRPATH != null || InDIRPATH != null) Img.setDirPath(DefaultDIRPATH, InDIRPATH);
		Img.isPhotoExisted = existed;
	}

	public void setImageUrl(String url) {
		setImageUrl(url, true);
	}

	public void setImageUrl(String url, int scaleType) {
		setImageUrl(url, scaleType, true);
	}

	public void setImageUrl(String url, boolean existed, boolean cached) {
		setImageUrl(url, 0, existed, cached);
	}

	/** As setImageUrl(url, scaleType, existed); cached false downloads the image anew even when a file of it is kept. */
	public void setImageUrl(String url, int scaleType, boolean existed, boolean cached) {
		setImageUrl(url, scaleType, existed);
		if (Img != null && !cached) Img.isPhotoLocalized = false;
	}

	public void setImageUrl(List<String> urls, boolean existed) {
		setImageUrl(urls, 0, existed);
	}

	/** Several images; the first is the one loaded, the others are kept for showing in turn. */
	public void setImageUrl(List<String> urls, int scaleType, boolean existed) {
		imageUrls = urls;
		setImageUrl(urls == null || urls.isEmpty() ? null : urls.get(0), scaleType, existed);
	}

	public List<String> getImageUrls() {
		if (imageUrls == null && getImageUrl() != null) return new ArrayList<String>(Arrays.asList(getImageUrl()));
		return imageUrls;
	}

	public void setImage(String url) {
		setImageUrl(url, true);
	}

	public void setImage(String url, boolean existed) {
		setImageUrl(url, existed);
	}

	public void setImage(String url, int scaleType, boolean existed) {
		setImageUrl(url, scaleType, existed);
	}

	public void setLocalImagePath(String path, int scaleType, boolean existed) {
		Img = Validator.isEffective(path) ? new ImageInfo(this, path, scaleType, true) : null;
		if (Img != null) Img.isPhotoExisted = existed;
	}

	public void setLocalPath(String path, int scaleType, boolean existed) {
		setLocalImagePath(path, scaleType, existed);
	}

	public void setImagePath(String path, int scaleType, boolean existed) {
		setLocalImagePath(path, scaleType, existed);
	}

	/** Keeps the image file in exDir, or in inDir when external storage cannot take it. */
	public void setDirPath(String exDir, String inDir) {
		DefaultDIRPATH = exDir;
		InDIRPATH = inDir;
		if (Img != null) Img.setDirPath(exDir, inDir);
	}

	/** The listener told of downloads asked for by LoadBitmap() without one. */
	public void setImageUpdateListener(OnImageUpdateListener listener) {
		updateListener = listener;
	}

	/** Deletes the image's kept file; the image is downloaded again when next shown. */
	public void RemoveLocalImage() {
		if (Img == null) return;
		new java.io.File(Img.getFilePath()).delete();
		Img.isPhotoLocalized = false;
	}

	public void markLocal() {
		if (Img != null) Img.isPhotoLocalized = true;
	}

	public Bitmap LoadBitmap() {
		return LoadBitmap(updateListener);
	}

	/**
	 * The bitmap when its file is at hand; otherwise null, and the image is queued for download and
	 * listener told once it is in.
	 */
	public Bitmap LoadBitmap(OnImageUpdateListener listener) {
		if (Img == null || !Img.isPhotoExisted) return null;
		Img.listener = listener;
		Img.isFree = false;
		if (Img.isPhotoLocalized) {
			bitmap = ImagesManager.getInstance().LoadBitmap(Img.getFilePath(), Img.ScaleType);
			if (bitmap != null) return bitmap;
			Img.isPhotoLocalized = false;
		}
		ImagesManager.getInstance().takecare(Img);
		return null;
	}

	/** The image as a drawable, loading it (listener told when a download ends); null until there is one. */
	public ImageDrawable getImage(OnImageUpdateListener listener) {
		Bitmap b = LoadBitmap(listener);
		return b == null || b.isRecycled() ? null : new ImageDrawable(null, b);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bmp) {
		bitmap = bmp;
	}

	/** Lets the image go: a queued download is dropped and the bitmap leaves the pool. */
	public void Release() {
		if (Img != null) {
			Img.isFree = true;
			ImagesManager.getInstance().freeImage(Img.getFilePath(), Img.ScaleType);
		}
		bitmap = null;
	}

	public String getImageUrl() {
		return Img == null ? null : Img.getCurUrl();
	}

	public String getFullImageUrl() {
		return getImageUrl();
	}

	public String getImageFilePath() {
		return Img == null ? null : Img.getFilePath();
	}

	public int getScaleType() {
		return Img == null ? scaleType : Img.ScaleType;
	}

	/** The scale type the image is loaded at (kept also for an item without an image). */
	public void setScaleType(int type) {
		scaleType = type;
		if (Img != null) Img.ScaleType = type;
	}

	/** 1 for an image on the server, 2 for one in a local file, 0 for none. */
	public int getImageType() {
		return Img == null ? 0 : Img.getCurUrl() != null ? 1 : 2;
	}

	public boolean isPhotoExist() {
		return Img != null && Img.isPhotoExisted;
	}

	public boolean isImageChanged() {
		return imageChanged;
	}

	public void setImageChanged(boolean changed) {
		imageChanged = changed;
	}

	public void setDefaultResource(int resid) {
		defaultResid = resid;
	}

	public int getDefaultResource() {
		return defaultResid;
	}

	/** A drawable shown instead of a loaded image; -1 when the image is loaded. */
	public int getDrawableResid() {
		return drawableResid;
	}

	public void setDrawableResid(int resid) {
		drawableResid = resid;
	}

	/** Writes the item to the log under tag. */
	public void Print(String tag) {
		Log.d(tag, toString());
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getImageUrl());
		dest.writeString(getImageFilePath());
		dest.writeInt(getScaleType());
		dest.writeInt(drawableResid);
	}

	public static final Parcelable.Creator<ImageAble> CREATOR = new Parcelable.Creator<ImageAble>() {
		public ImageAble createFromParcel(Parcel in) {
			ImageAble image = new ImageAble();
			String url = in.readString(), path = in.readString();
			int scaleType = in.readInt();
			if (url != null) image.setImageUrl(url, scaleType, true);
			else image.setLocalImagePath(path, scaleType, true);
			image.drawableResid = in.readInt();
			return image;
		}

		public ImageAble[] newArray(int size) {
			return new ImageAble[size];
		}
	};
}
