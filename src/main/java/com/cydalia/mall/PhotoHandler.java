package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;
import com.cydalia.util.MessageConstant;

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
		if (msg.what == MessageConstant.ImageChanged && fragment.imageLoader != null) {
			fragment.imageLoader.UpdateView((String) msg.obj);
		}
	}
}
