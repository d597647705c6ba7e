package com.cydalia.baidupush;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;

/**
 * Starts and stops Baidu push; the service answers in WccPushMessageReceiver (onBind, onUnbind).
 */
public class BaiduPushUtils {

	public static void startBaiduPush(Context context) {
		PushManager.startWork(context.getApplicationContext());
	}

	public static void stopBaiduPush(Context context) {
		PushManager.stopWork(context.getApplicationContext());
	}
}
