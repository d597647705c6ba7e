package com.cydalia.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.WccWebViewActivity;
import com.cydalia.listener.OnEditButtonClickListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The old generation's device helper: one instance per process holding the screen, network and
 * location state and the handlers of the open screens (RegisterHandler), plus static helpers for
 * messages, toasts, dialogs, sizes, storage and connections.
 */
public class HardWare {

	/** How often the network check is tried before the network counts as unavailable. */
	public static int netTryNum = 2;

	private static HardWare instance;
	static Context context;
	private static final Map<Integer, Handler> handlers = new ConcurrentHashMap<Integer, Handler>();
	private static int screenWidth, screenHeight;
	private static boolean networkAvailable = true;
	private static long screenOffTime = SystemClock.elapsedRealtime();
	private static Location curLocation;
	private static String locationCity;
	private static ToneGenerator toneGenerator;

	private HardWare(Context con) {
		context = con.getApplicationContext();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public static synchronized HardWare getInstance(Context con) {
		if (instance == null) {
			instance = new HardWare(con);
		}
		return instance;
	}

	public static synchronized void free() {
		handlers.clear();
		instance = null;
	}

	// ---- messages

	public static void RegisterHandler(Handler handler, int tag) {
		handlers.put(tag, handler);
	}

	public static void UnRegisterHandler(int tag) {
		handlers.remove(tag);
	}

	/** Sends what to every registered screen handler. */
	public static void sendMessage(int what) {
		sendMessage(what, null);
	}

	public static void sendMessage(int what, Object obj) {
		for (Handler h : handlers.values()) {
			sendMessage(h, what, obj);
		}
	}

	public static void sendMessage(int what, int arg1, int arg2, Object obj) {
		for (Handler h : handlers.values()) {
			sendMessage(h, what, arg1, arg2, obj);
		}
	}

	/** Messages to a handler that may be null (a request without a callback): then nothing is sent. */
	public static void sendMessage(Handler handler, int what) {
		if (handler != null) handler.sendEmptyMessage(what);
	}

	public static void sendMessage(Handler handler, int what, Object obj) {
		if (handler != null) handler.sendMessage(handler.obtainMessage(what, obj));
	}

	public static void sendMessage(Handler handler, int what, int arg1, int arg2) {
		if (handler != null) handler.sendMessage(handler.obtainMessage(what, arg1, arg2));
	}

	public static void sendMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
		if (handler != null) handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	public static void sendMessageDelayed(Handler handler, int what, long delayMillis) {
		if (handler != null) handler.sendEmptyMessageDelayed(what, delayMillis);
	}

	public static void sendMessageDelayed(Handler handler, int what, Object obj, long delayMillis) {
		if (handler != null) handler.sendMessageDelayed(handler.obtainMessage(what, obj), delayMillis);
	}

	// ---- toasts and dialogs

	public static void ToastShort(Context con, String text) {
		toast(con, text, Toast.LENGTH_SHORT);
	}

	public static void ToastLong(Context con, String text) {
		toast(con, text, Toast.LENGTH_LONG);
	}

	/** Shows the toast; called off the main thread, it posts it to the main looper. */
	private static void toast(final Context con, final String text, final int duration) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					toast(con, text, duration);
				}
			});
			return;
		}
		Toast.makeText(con, text, duration).show();
	}

	/** A short toast showing an image, e.g. a thumb after a vote; count is how many it stands for. */
	public static void ToastShortPoint(Context con, int drawableId, int count) {
		Toast toast = new Toast(con);
		ImageView image = new ImageView(con);
		image.setImageResource(drawableId);
		toast.setView(image);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * A plain alert with an optional title and message and up to two buttons; each button closes it.
	 * It is shown once the caller's code has run, so settings the caller makes on the returned
	 * builder (cancelable, cancel listener) still apply.
	 */
	public static AlertDialog.Builder showDialog(Context con, String title, String message, String positive, String negative,
			DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(con).setTitle(title).setMessage(message);
		if (positive != null) builder.setPositiveButton(positive, onPositive);
		if (negative != null) builder.setNegativeButton(negative, onNegative);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				builder.show();
			}
		});
		return builder;
	}

	/**
	 * Shows the dialog with an optional title and message and up to two buttons; a button without a
	 * listener closes the dialog.
	 */
	public static void showDialog(AlertDialog dialog, String title, String message, String positive, String negative,
			View.OnClickListener onPositive, View.OnClickListener onNegative) {
		showDialog(dialog, title, message, positive, negative, onPositive, onNegative, LinearLayout.HORIZONTAL);
	}

	public static void showDialogVerticalButton(AlertDialog dialog, String title, String message, String positive,
			String negative, View.OnClickListener onPositive, View.OnClickListener onNegative) {
		showDialog(dialog, title, message, positive, negative, onPositive, onNegative, LinearLayout.VERTICAL);
	}

	private static void showDialog(final Dialog dialog, String title, String message, String positive,
			String negative, View.OnClickListener onPositive, View.OnClickListener onNegative, int buttonsOrientation) {
		Context con = dialog.getContext();
		LinearLayout body = dialogBody(con, title);
		if (message != null) body.addView(text(con, message, 16));
		LinearLayout buttons = new LinearLayout(con);
		buttons.setOrientation(buttonsOrientation);
		if (positive != null) buttons.addView(button(dialog, positive, onPositive), weighted());
		if (negative != null) buttons.addView(button(dialog, negative, onNegative), weighted());
		body.addView(buttons);
		showBody(dialog, body);
	}

	public static void showListDialog(AlertDialog dialog, String title, List<String> items,
			AdapterView.OnItemClickListener listener) {
		Context con = dialog.getContext();
		LinearLayout body = dialogBody(con, title);
		ListView list = new ListView(con);
		list.setAdapter(new ArrayAdapter<String>(con, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(listener);
		body.addView(list);
		showBody(dialog, body);
	}

	/** A dialog with one input; the buttons hand the input to their listeners. */
	public static void showEditDialog2(Dialog dialog, String title, String hint, String positive, String negative,
			final OnEditButtonClickListener onPositive, final OnEditButtonClickListener onNegative, int inputType) {
		Context con = dialog.getContext();
		LinearLayout body = dialogBody(con, title);
		final EditText edit = new EditText(con);
		edit.setHint(hint);
		if (inputType != 0) edit.setInputType(inputType);
		body.addView(edit);
		LinearLayout buttons = new LinearLayout(con);
		buttons.addView(editButton(dialog, positive != null ? positive : "确定", onPositive, edit), weighted());
		buttons.addView(editButton(dialog, negative != null ? negative : "取消", onNegative, edit), weighted());
		body.addView(buttons);
		showBody(dialog, body);
	}

	private static LinearLayout dialogBody(Context con, String title) {
		LinearLayout body = new LinearLayout(con);
		body.setOrientation(LinearLayout.VERTICAL);
		int pad = dip2px(con, 16);
		body.setPadding(pad, pad, pad, pad);
		if (title != null) body.addView(text(con, title, 18));
		return body;
	}

	/** Shown, then given its body: a dialog shown again (AlertDialog takes setView only before its first show) shows the new one. */
	private static void showBody(Dialog dialog, View body) {
		dialog.show();
		dialog.setContentView(body);
	}

	private static TextView text(Context con, String s, int sp) {
		TextView t = new TextView(con);
		t.setText(s);
		t.setTextSize(sp);
		t.setPadding(0, dip2px(con, 6), 0, dip2px(con, 6));
		return t;
	}

	private static LinearLayout.LayoutParams weighted() {
		return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
	}

	private static TextView button(final Dialog dialog, String label, final View.OnClickListener listener) {
		TextView b = text(dialog.getContext(), label, 16);
		b.setGravity(Gravity.CENTER);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) listener.onClick(v); else dialog.dismiss();
			}
		});
		return b;
	}

	private static TextView editButton(final Dialog dialog, String label, final OnEditButtonClickListener listener,
			final EditText edit) {
		TextView b = text(dialog.getContext(), label, 16);
		b.setGravity(Gravity.CENTER);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) listener.onEditButtonClick(v, edit); else dialog.dismiss();
			}
		});
		return b;
	}

	// ---- screen and views

	public static int getScreenWidth(Context con) {
		getInstance(con);
		return screenWidth;
	}

	public static int getScreenHeight(Context con) {
		getInstance(con);
		return screenHeight;
	}

	public static void setScreenWidth(int width) {
		screenWidth = width;
	}

	public static void setScreenHeight(int height) {
		screenHeight = height;
	}

	public static int getStatusBarHeight(Context con) {
		int id = con.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? con.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int dip2px(Context con, float dip) {
		return (int) (dip * con.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context con, int px) {
		return (int) (px / con.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** { width, height } in pixels: widthRate of the screen width, heightRate of that width. */
	public static int[] getScale(double widthRate, double heightRate) {
		int w = (int) (screenWidth * widthRate);
		return new int[] { w, (int) (w * heightRate) };
	}

	public static int[] getSquareScale(double rate) {
		return getScale(rate, 1.0);
	}

	public static int[] getSquareScale(Context con, double rate) {
		getInstance(con);
		return getSquareScale(rate);
	}

	/** Space between the cells of a grid of the given number of columns of square icons. */
	public static int getCommonGridViewSpace(int columns) {
		return (screenWidth - getSquareScale(0.2)[0] * columns) / (columns + 1);
	}

	/** Sizes a view to widthRate of the screen width and heightRate of that width. */
	public static void setViewLayoutParams(View view, double widthRate, double heightRate) {
		int[] size = getScale(widthRate, heightRate);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) lp = new ViewGroup.LayoutParams(size[0], size[1]);
		lp.width = size[0];
		lp.height = size[1];
		view.setLayoutParams(lp);
	}

	public static View getDivideLine(Context con) {
		View line = new View(con);
		line.setBackgroundColor(Color.parseColor("#dddddd"));
		line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return line;
	}

	public static WccImageView makeWccImageView(Context con, int resId) {
		WccImageView image = new WccImageView(con, null);
		image.setImageResource(resId);
		return image;
	}

	public static Spanned fromHtml(String html) {
		return Html.fromHtml(html == null ? "" : html);
	}

	/** Drops the drawables and listeners of a view tree being left. */
	public static void unbindDrawables(View view) {
		if (view == null) return;
		Drawable bg = view.getBackground();
		if (bg != null) bg.setCallback(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) unbindDrawables(group.getChildAt(i));
			if (!(view instanceof AdapterView)) group.removeAllViews();
		}
	}

	public static boolean needRotateActivity() {
		return false;
	}

	public static boolean needRotate180Layout() {
		return false;
	}

	// ---- device, app state and sound

	public static String getDeviceId(Context con) {
		String id = Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : "";
	}

	public static String getUdid(Context con) {
		return getDeviceId(con);
	}

	public static boolean isForeground(Context con) {
		ActivityManager am = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list == null) return false;
		for (ActivityManager.RunningAppProcessInfo p : list) {
			if (p.processName.equals(con.getPackageName())) {
				return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	public static boolean isBackground(Context con) {
		return !isForeground(con);
	}

	/** Restarts the count and returns the milliseconds it had reached. */
	public static long resetScreenOffElapseTime() {
		long elapsed = getScreenOffElapseTime();
		screenOffTime = SystemClock.elapsedRealtime();
		return elapsed;
	}

	/** Milliseconds since the screen last went off. */
	public static long getScreenOffElapseTime() {
		return SystemClock.elapsedRealtime() - screenOffTime;
	}

	public static void playBeepSoundAndVibrate(Context con) {
		try {
			synchronized (HardWare.class) {
				if (toneGenerator == null) toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
				toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
			}
			((Vibrator) con.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void releaseMediaPlayer() {
		synchronized (HardWare.class) {
			if (toneGenerator != null) {
				toneGenerator.release();
				toneGenerator = null;
			}
		}
	}

	// ---- location

	public static Location getCurLocation() {
		return curLocation;
	}

	public static void setCurLocation(Location location) {
		curLocation = location;
	}

	/** The city of the position; a city found by the cell lookup counts when there is no other. */
	public String getLocationCity() {
		return locationCity != null ? locationCity : mGoogleLocationCity;
	}

	/** The located city as a route search takes it: its name. */
	public String getCityCode() {
		return getLocationCity();
	}

	public static void setLocationCity(String city) {
		locationCity = city;
	}

	/** The result of the cell-position lookup (LocationServer fills the address it is handed). */
	public Location mGoogleLocation;
	public String mGoogleLocationCity;
	private final Address googleLocationAddr = new Address(Locale.CHINA);
	private String locationDetailAddr;

	public Address getGoogleLocationAddr() {
		return googleLocationAddr;
	}

	public void setGoogleLocationDetailAddr(String addr) {
		locationDetailAddr = addr;
	}

	public String getLocationDetailAddr() {
		return locationDetailAddr;
	}

	/** Asks the system for the last known position of the network provider. */
	public static void startLocationRunnable(Context con) {
		try {
			android.location.LocationManager lm = (android.location.LocationManager) con.getSystemService(Context.LOCATION_SERVICE);
			Location l = lm.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
			if (l != null) curLocation = l;
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	// ---- network

	public static boolean isNetworkAvailable(Context con) {
		NetworkInfo info = ((ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && networkAvailable;
	}

	public static void setNetworkAvailable(boolean available) {
		networkAvailable = available;
	}

	public static boolean isWifiAvailable(Context con) {
		NetworkInfo info = ((ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The active network as the old client numbers it: 3 Wi-Fi, 0 another network, 2 none. */
	public int getCurNetworkType(Context con) {
		NetworkInfo info = ((ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info == null || !info.isConnected() ? 2 : info.getType() == ConnectivityManager.TYPE_WIFI ? 3 : 0;
	}

	/** ConnectivityManager's type of the active network, -1 without one (before getInstance: Wi-Fi). */
	public static int getNetType() {
		if (context == null) return ConnectivityManager.TYPE_WIFI;
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info == null ? -1 : info.getType();
	}

	/** The next try of the network check goes the same way: there is one route to the server. */
	public static void changeNetType() {
	}

	/**
	 * A connection to url, or null without a network. The security flags ask for the encoded
	 * transport of the native library; its stand-in sends and reads plain text, so they change nothing.
	 */
	public static HttpURLConnection getNetworkConnection(String url, boolean reqSecurity, boolean resSecurity) {
		if (getNetType() < 0) return null;
		try {
			return (HttpURLConnection) new URL(url).openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void setKeepAlive(HttpURLConnection connection) {
		connection.setRequestProperty("Connection", "keep-alive");
	}

	public static void startWebView(String url, Context con) {
		startWebView(url, con, null, null);
	}

	/** Opens url in the system browser. */
	public static void startWebView(String url, Context con, String title, String from) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		con.startActivity(intent);
	}

	public static void startWccWebView(Context con, String url) {
		startWccWebView(url, null, con);
	}

	public static void startWccWebView(String url, String title, Context con) {
		startWccWebView(url, title, con, true);
	}

	public static void startWccWebView(String url, String title, Context con, boolean showErrorPage) {
		con.startActivity(webIntent(url, title, con).putExtra("Webview_showErrorPage", showErrorPage));
	}

	public static void startWccWebView(String url, String title, Context con, String bnid, String from) {
		con.startActivity(webIntent(url, title, con).putExtra("bnid", bnid).putExtra("from", from));
	}

	public static Intent webIntent(String url, String title, Context con) {
		Intent intent = new Intent(con, WccWebViewActivity.class);
		intent.putExtra("webview_url", url);
		intent.putExtra("webview_title", title);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	// ---- storage

	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static long freeBytes(String path) {
		try {
			StatFs stat = new StatFs(path);
			return stat.getAvailableBytes();
		} catch (Exception e) {
			return 0;
		}
	}

	public static long getFreeExternalSpace() {
		return isSDCardAvailable() ? freeBytes(Environment.getExternalStorageDirectory().getPath()) : 0;
	}

	public static long getFreeInternalSpace() {
		return freeBytes(Environment.getDataDirectory().getPath());
	}

	public static boolean isSDCardEnoughSpace(long bytes) {
		return getFreeExternalSpace() > bytes;
	}

	public static boolean isSDCardFull() {
		return !isSDCardEnoughSpace(1024 * 1024);
	}

	/** The file path of a content or file uri. */
	public static String getPath(Context con, Uri uri) {
		if ("file".equals(uri.getScheme())) return uri.getPath();
		Cursor c = con.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c == null) return null;
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
