package com.cydalia.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.cydalia.WccApplication;

/**
 * The helpers the newer old screens call where the others call HardWare: toasts, sizes, the network
 * state, and requests and messages to the application's handler or a screen's own.
 */
public class AppUtils {

	private static AppUtils instance;

	/** The device's last place and its address, as LocationHelper found them (null before). */
	public android.location.Location location;
	public String address;

	public static synchronized AppUtils getInstance(Context context) {
		if (instance == null) {
			HardWare.getInstance(context);
			instance = new AppUtils();
		}
		return instance;
	}

	/** The handler gets the messages sent to every screen, under the tag (the screen's hashCode). */
	public void registerHandler(Handler handler, int tag) {
		HardWare.RegisterHandler(handler, tag);
	}

	public void unregisterHandler(int tag) {
		HardWare.UnRegisterHandler(tag);
	}

	/** what with obj to every registered handler. */
	public void sendMessage(int what, Object obj) {
		HardWare.sendMessage(what, obj);
	}

	/** what to every registered handler. */
	public void notifyMessage(int what) {
		HardWare.sendMessage(what);
	}

	/** what with obj to every registered handler. */
	public void postMessage(int what, Object obj) {
		HardWare.sendMessage(what, obj);
	}

	/** Cancels the requests of the screen keyed by tag (its hashCode) and forgets its handler. */
	public void cancelRequests(int tag) {
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, String.valueOf(tag));
		HardWare.UnRegisterHandler(tag);
	}

	/** As registerHandler: the screen's handler under its tag. */
	public void addCallback(Handler handler, int tag) {
		HardWare.RegisterHandler(handler, tag);
	}

	public void removeCallback(int tag) {
		HardWare.UnRegisterHandler(tag);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/** A request (16711753 with its RequestParams) or a cancel (16711754 with the key) to the application. */
	public static void sendRequest(Context app, int what, Object params) {
		HardWare.sendMessage(WccApplication.getHandler(), what, params);
	}

	public static void sendCommand(Context app, int what, Object params) {
		sendRequest(app, what, params);
	}

	public static void sendMessage(Context app, int what, Object params) {
		sendRequest(app, what, params);
	}

	public static void sendMessage(Handler handler, int what, Object obj) {
		HardWare.sendMessage(handler, what, obj);
	}

	public static void sendMessage(Handler handler, int what, int arg1, int arg2) {
		HardWare.sendMessage(handler, what, arg1, arg2);
	}

	public static void sendMessage(Handler handler, int what) {
		HardWare.sendMessage(handler, what);
	}

	public static void sendHandlerMessage(Handler handler, int what) {
		HardWare.sendMessage(handler, what);
	}

	public static void sendEmptyMessage(Handler handler, int what) {
		HardWare.sendMessage(handler, what);
	}

	/** what with arg1, arg2 and obj to the handler, as a request's result comes. */
	public static void sendResultMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
		HardWare.sendMessage(handler, what, arg1, arg2, obj);
	}

	public static void sendDelayedMessage(Handler handler, int what, long delayMillis) {
		HardWare.sendMessageDelayed(handler, what, delayMillis);
	}

	/** A rainbow (colour) code read with the barcode: any code but an empty one. */
	public static boolean isValidColorCode(String code) {
		return Validator.isEffective(code);
	}

	public static int getDensityDpi() {
		return android.content.res.Resources.getSystem().getDisplayMetrics().densityDpi;
	}

	public static int getStatusBarHeight(Context context) {
		return HardWare.getStatusBarHeight(context);
	}

	public static int getScreenWidth(Context context) {
		return HardWare.getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return HardWare.getScreenHeight(context);
	}

	public static int dipToPx(Context context, float dip) {
		return HardWare.dip2px(context, dip);
	}

	/** The followed brands (AttentionType 108) can be shown: their screen is there. */
	public static boolean isBrandFavsSupported() {
		return true;
	}

	public static boolean isNetworkAvailable() {
		return HardWare.context != null && HardWare.isNetworkAvailable(HardWare.context);
	}

	public static LocationHelper getLocationHelper(Context context) {
		return LocationHelper.getInstance();
	}

	/** Sizes a view by the screen's width: widthRatio of it wide, heightRatio of its width high. */
	public static void setViewScale(android.view.View view, double widthRatio, double heightRatio) {
		android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = (int) (getScreenWidth(view.getContext()) * widthRatio);
		lp.height = (int) (lp.width * heightRatio);
		view.setLayoutParams(lp);
	}
}
