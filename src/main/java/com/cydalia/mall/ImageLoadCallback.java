package com.cydalia.mall;

import android.os.Handler;
import android.os.Looper;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.listener.OnImageUpdateListener;

/**
 * Puts an image into the view bound to it (under the image's toString) once it has loaded, on the
 * main thread.
 */
class ImageLoadCallback implements OnImageUpdateListener {
	private final ImagesNotifyer loader;
	private final ImageAble image;

	ImageLoadCallback(ImagesNotifyer loader, ImageAble image) {
		this.loader = loader;
		this.image = image;
	}

	@Override
	public void OnImageUpdate() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loader.UpdateView(image.toString());
			}
		});
	}
}
