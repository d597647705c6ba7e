package com.cydalia.compare;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;

/** An image of the rainbow code screen is loaded: its view is told (16711684 with the image's key). */
class ImageLoadedListener implements OnImageUpdateListener {
	final RainbowResultActivity activity;
	final ImageAble info;

	ImageLoadedListener(RainbowResultActivity activity, ImageAble info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void OnImageUpdate() {
		AppUtils.sendMessage(activity.callbackHandler, MessageConstant.ImageChanged, info.toString());
	}
}
