package com.cydalia.mall;

import android.os.Handler;

import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;

/** Tells the screen's handler that the image of key has loaded (16711684). */
class ImageLoadListener implements OnImageUpdateListener {
	private final String key;
	private final Handler handler;

	ImageLoadListener(Object screen, String key, Handler handler) {
		this.key = key;
		this.handler = handler;
	}

	@Override
	public void OnImageUpdate() {
		HardWare.sendMessage(handler, MessageConstant.ImageChanged, key);
	}
}
