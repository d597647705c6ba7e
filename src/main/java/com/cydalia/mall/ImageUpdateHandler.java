package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.util.MessageConstant;

/** A list's rows' images: each loaded one (16711684, its key) goes into its row. */
class ImageUpdateHandler extends Handler {
	private final ImagesNotifyer loader;

	ImageUpdateHandler(ImagesNotifyer loader) {
		this.loader = loader;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MessageConstant.ImageChanged) loader.UpdateView((String) msg.obj);
	}
}
