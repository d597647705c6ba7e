package com.cydalia.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

/**
 * Stand-in for the app's WeChat share wrapper (the WeChat SDK is not in this build): WeChat never
 * counts as installed, and a share only tells the user so.
 */
public class WXShare {

	private static WXShare instance;
	private final Context context;

	private WXShare(Context context) {
		this.context = context;
	}

	public static synchronized WXShare getInstance(Context context) {
		if (instance == null) {
			instance = new WXShare(context.getApplicationContext());
		}
		return instance;
	}

	public static synchronized void free() {
		instance = null;
	}

	public boolean isWXAppInstalled() {
		return false;
	}

	public void shareTextMessage(boolean isTimeLine, String text, String description) {
		notInstalled();
	}

	public void shareImgMessage(boolean isTimeLine, Bitmap image) {
		notInstalled();
	}

	public void shareWebPage(boolean isTimeLine, String webUrl, String title, String description, Bitmap thumb) {
		notInstalled();
	}

	private void notInstalled() {
		Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
	}
}
