package com.cydalia.qrcode;

import android.os.Handler;
import android.os.Message;

import com.cydalia.qrcode.util.DragData;
import com.cydalia.util.AppUtils;

/**
 * 10: a colour picker was dropped (DragData), its colour becomes the background's or the code's;
 * 11: the code was saved to the album (its address, null when it could not be).
 */
public class MakeCodeHandler extends Handler {

	private final MakeCodeTypeActivity activity;

	public MakeCodeHandler(MakeCodeTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10: {
			DragData data = (DragData) msg.obj;
			int color = activity.getPixelColor(data.point);
			if (data.view == activity.backgroundDragView)
				activity.backgroundColor = color;
			else
				activity.foregroundColor = color;
			break;
		}
		case 11:
			AppUtils.showToast(activity, msg.obj != null ? "二维码已保存到相册" : "二维码保存失败");
			break;
		default:
			break;
		}
	}
}
