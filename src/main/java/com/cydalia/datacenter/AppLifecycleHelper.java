package com.cydalia.datacenter;

import android.content.Context;

import com.cydalia.WccApplication;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;

/**
 * What the old generation's newer screens keep for the running app: the values stored at login
 * (the password under its login type, as DataProvider keeps it).
 */
public class AppLifecycleHelper {

	private static AppLifecycleHelper instance;
	private final Context context;
	/** The screen in front that set itself (null once it closed). */
	private android.app.Activity currentActivity;

	private AppLifecycleHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized AppLifecycleHelper getInstance(Context context) {
		if (instance == null)
			instance = new AppLifecycleHelper(context);
		return instance;
	}

	public static void init(Context context) {
		getInstance(context);
	}

	/** The compare result kept under key (as DataProvider keeps a barcode's answer), or null. */
	public static CompareResult getCachedResult(String key) {
		BarcodeInfo info = DataProvider.getInstance(instance.context).getCurBarcodeInfo(key);
		return info instanceof CompareResult ? (CompareResult) info : null;
	}

	public static void removeCachedResult(String key) {
		DataProvider.getInstance(instance.context).freeBarcode(key);
	}

	/** The value stored at login under key (a login type such as "wcc": its password). */
	public String getStoredValue(String key) {
		return DataProvider.getInstance(context).getUserPwd(key);
	}

	/** Drops what the app holds for a request's key: the request still running and its callback. */
	public void clearCache(String key) {
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
	}

	public void setCurrentActivity(android.app.Activity activity) {
		currentActivity = activity;
	}

	public String getPreference(String key) {
		return getStoredValue(key);
	}
}
