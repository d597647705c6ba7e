package com.cydalia.user;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;

/** A picture of the level screen is loaded: its view is told (16711684 with the picture's key). */
class ImageLoadedListener implements OnImageUpdateListener {
	final MyLevelActivity activity;
	final ImageAble info;

	ImageLoadedListener(MyLevelActivity activity, ImageAble info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void OnImageUpdate() {
		AppUtils.sendMessage(MyLevelActivity.callbackHandler, MessageConstant.ImageChanged, info.toString());
	}
}
