package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;

/**
 * The photo grid's messages: a photo loaded (16711684, its key) is put into its cell.
 */
class PhotoHandler extends Handler {
	private final CommonAddPhotoFragment fragment;

	PhotoHandler(CommonAddPhotoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 16711684 && fragment.imageLoader != null) {
			fragment.imageLoader.UpdateView((String) msg.obj);
		}
	}
}
