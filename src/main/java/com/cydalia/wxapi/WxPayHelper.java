package com.cydalia.wxapi;

import android.content.Context;

/**
 * Stand-in for the app's WeChat pay wrapper (the WeChat SDK is not in this build): registering finds
 * WeChat not installed, so WeChat pay is never supported and the cashier offers the other methods.
 */
public class WxPayHelper {

	private static boolean supported;

	public static void register(Context context) {
		supported = WXShare.getInstance(context).isWXAppInstalled();
	}

	public static boolean isSupported() {
		return supported;
	}
}
