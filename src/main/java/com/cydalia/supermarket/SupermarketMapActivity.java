/*
 * Shows stores on a map around a location and lets the user search them by keyword. onCreate picks
 * a start point from the selected city or the device location, centres the map there and requests
 * store data through startGetData, which sends a RequireData message to the application handler.
 * Replies arrive on `handler` as SearchFinished with arg1 141, the same number sent as DataType;
 * they replace the map overlay or, when empty, show an alert. A long press on the map and the
 * search and cancel controls repeat the request around lastMapCenter. The hashCode-based `key`
 * tags every request so that cancelling the progress dialog or destroying the activity can cancel
 * it, and a worker thread runs an idle looper until onDestroy sends STOP_THREAD.
 */
package com.cydalia.supermarket;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.cydalia.util.MessageConstant;
import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.MapActivity;
import com.mapbar.android.maps.MapController;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.Overlay;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.BrandConfigure;
import com.cydalia.brand.BrandDataProvider;
import com.cydalia.datacenter.CityDataHelper;
import com.cydalia.datacenter.CityInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.map.WccNewItemizedOverlay;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccMapCache;

import java.util.List;

public class SupermarketMapActivity extends MapActivity {

	String TAG = "SupermarketMapActivity";

	private MapView mapView;
	private ProgressDialog pd;
	private MapController mapController;

	private List<Overlay> mapOverlays;

	Drawable marker;

	private WccNewItemizedOverlay wccItemizedOverlay;

	private Handler handler;

	private List<StoreInfo> stores;

	/**
	 * Start position, kept when getCurLocation finds neither city coordinates nor a GPS fix.
	 */
	private double curlat = 31.208;

	private double curlng = 121.625;

	private Button btn_search;
	private WccImageView img_cancel;
	/**
	 * Pixels a finger may drift after ACTION_DOWN before the pending long press is dropped; a
	 * drift of 21 px on either axis cancels it.
	 */
	private static final int TOUCH_SLOP = 20;
	/**
	 * Request tag (this activity's hashCode as text), sent as MapKey with each request and with
	 * every RequireCancel.
	 */
	String key;
	private Runnable mLongPressRunnable;
	private int mLastMotionX;
	private int mLastMotionY;
	private boolean isMoved;
	private WccImageView imgNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supermarket_map);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		key = hashCode() + "";
		findViews();
		setListeners();
		// Shown on TabChanged and dismissed on PageChanged or in onDestroy; cancelling it by hand
		// cancels the request tagged with key.
		pd = new ProgressDialog(this);
		pd.setMessage("正在获取信息...请稍候！");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);

		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(),
						MessageConstant.RequireCancel, key);
			}
		});
		// Created on the UI thread, so store results are applied there; every exception is caught
		// so one bad message cannot end the activity.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						if (msg.arg1 == 141) {// 读取门店的信息
							// obj is cast unchecked to a store list and may be null.
							stores = (List<StoreInfo>) msg.obj;
							// The overlay is refreshed with whatever list arrived, before the
							// empty check below.
							updatemapOverlays();
							if (stores != null && stores.size() > 0) {
								imgNoData.setVisibility(View.GONE);
								mapView.setVisibility(View.VISIBLE);
							} else {
								String name = et_name.getText().toString();
								if (name != null) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											context);
									builder.setCancelable(false);
									// The typed keyword is embedded in HTML so it shows in red
									// inside the message.
									builder.setMessage(HardWare
											.fromHtml("您附近没有<font color=\"#ff0000\">"
													+ name + "</font>,请移动地图,换个地方找找吧!"));
									builder.setNegativeButton("确定",
											new NoOpClickListener());
									builder.show();
								}
							}
						}
						break;
					case MessageConstant.TabChanged:
						if (pd != null) {
							pd.show();
						}
						break;
					case MessageConstant.PageChanged:
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						break;

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registered under hashCode(); onDestroy unregisters with the same value.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler,
				hashCode());
		// Fills curlat and curlng when it can; its result is ignored, so the defaults stay on
		// failure.
		getCurLocation();
		// Map points are integer microdegrees: 31.208 * 1E6 gives 31208000, with any finer
		// fraction truncated by the cast.
		lastMapCenter = new GeoPoint((int) (curlat * 1E6), (int) (curlng * 1E6));
		mapController = mapView.getController();
		mapView.setTraffic(false);
		mapView.setBuiltInZoomControls(true);
		mapController.setZoom(10);
		mapController.setCenter(lastMapCenter);
		// A long press on the map searches around the pressed point
		mLongPressRunnable = new Runnable() {

			@Override
			public void run() {
				// Converts the pixel of the last ACTION_DOWN into a map point, which becomes the
				// new search centre.
				GeoPoint geo = mapView.getProjection().fromPixels(
						mLastMotionX, mLastMotionY);
				if (geo != null) {
					lastMapCenter = geo;
					// Dividing by 1E6 turns microdegrees back into degrees, e.g. 31208000 becomes
					// 31.208.
					startGetData(lastMapCenter.getLatitudeE6() / 1E6,
							lastMapCenter.getLongitudeE6() / 1E6,
							et_name.getText().toString().trim(), null);
				}
			}
		};

		// Returns false so the map still receives every event for panning and zooming.
		mapView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int x = (int) event.getX();
				final int y = (int) event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastMotionX = x;
					mLastMotionY = y;
					isMoved = false;
					// The search runs only if no move beyond TOUCH_SLOP and no ACTION_UP removes
					// it before the long-press timeout.
					v.postDelayed(mLongPressRunnable,
							ViewConfiguration.getLongPressTimeout());
					break;
				case MotionEvent.ACTION_MOVE:
					// isMoved makes the removal happen once per gesture.
					if ((!isMoved)
							&& (Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math
									.abs(mLastMotionY - y) > TOUCH_SLOP)) {
						isMoved = true;
						v.removeCallbacks(mLongPressRunnable);
					}
					break;
				case MotionEvent.ACTION_UP:
					v.removeCallbacks(mLongPressRunnable);
					break;
				}
				return false;
			}
		});
		// A live list owned by the map view; updatemapOverlays edits it in place.
		mapOverlays = mapView.getOverlays();
		marker = getResources().getDrawable(R.drawable.marker);
		// Bounds at intrinsic size are set once here, before the marker is handed to the overlay.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		new Thread(loadmap).start();
		// No radius is passed, so Distance is set only if the field already holds a keyword
		// isEffective accepts.
		startGetData(curlat, curlng, et_name.getText().toString(), null);
		WccReportManager.getInstance(this).addReport(this, "Switch.Search",
				"Supermarket", null,
				BrandConfigure.getSelectedCityId(SupermarketMapActivity.this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private EditText et_name;

	private InputMethodManager imm;

	private void findViews() {

		mapView = (MapView) findViewById(R.id.mapview_supermarket);
		imgNoData = (WccImageView) findViewById(R.id.img_nodata);
		img_cancel = (WccImageView) findViewById(R.id.img_cancel);
		btn_search = (Button) findViewById(R.id.btn_search);
		et_name = (EditText) findViewById(R.id.et_name);
	}

	private void setListeners() {
		// Clears the keyword; when not in edit mode (search button hidden) it also searches again
		// around lastMapCenter with no keyword.
		img_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				et_name.setText("");
				if (View.GONE == btn_search.getVisibility()) {
					double lat = lastMapCenter.getLatitudeE6() / 1E6;
					double lng = lastMapCenter.getLongitudeE6() / 1E6;
					startGetData(lat, lng, et_name.getText().toString(), null);
				}
			}
		});
		// Searches with radius "20" only for a keyword isEffective accepts; either way edit mode
		// ends, so an empty field makes the button act as cancel.
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String kw = et_name.getText().toString().trim();
				if (Validator.isEffective(kw)) {
					double lat = lastMapCenter.getLatitudeE6() / 1E6;
					double lng = lastMapCenter.getLongitudeE6() / 1E6;

					startGetData(lat, lng, et_name.getText().toString(), "20");

				}
				hideButton(kw);

			}
		});

		// Gaining focus enters edit mode, which onKeyDown checks for the back key.
		et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					btn_search.setVisibility(View.VISIBLE);
					isInSearch = true;
				}
			}
		});

		et_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Toggles the button label between search and cancel and shows the clear icon only
			// while a usable keyword is typed.
			@Override
			public void afterTextChanged(Editable s) {
				String kw = s.toString().trim();
				if (Validator.isEffective(kw)) {
					btn_search.setText("搜索");
					img_cancel.setVisibility(View.VISIBLE);
				} else {
					btn_search.setText("取消");
					img_cancel.setVisibility(View.GONE);
				}

			}
		});

	}

	/**
	 * Leaves edit mode: hides the button, drops focus, and rewrites the field, which runs
	 * afterTextChanged again to update the label and icon.
	 */
	private void hideButton(String kw) {
		isInSearch = false;
		btn_search.setVisibility(View.GONE);
		et_name.clearFocus();
		if (Validator.isEffective(kw)) {
			et_name.setText(kw);
			img_cancel.setVisibility(View.VISIBLE);
		} else {
			et_name.setText("");
		}

		// The token of et_name is used, since no view may hold focus after clearFocus().
		try {
			imm.hideSoftInputFromWindow(et_name.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * Keeps a single overlay: it is created on the first result, later results pass new data
	 * through setData, and only those later results animate to lastMapCenter, since onCreate
	 * already centred the map.
	 */
	private void updatemapOverlays() {
		if (mapOverlays != null) {
			mapOverlays.clear();

			if (wccItemizedOverlay == null) {
				wccItemizedOverlay = new WccNewItemizedOverlay(this, marker,
						mapView, stores, lastMapCenter);
				mapOverlays.add(wccItemizedOverlay);
			} else {
				wccItemizedOverlay.setData(mapView, stores, lastMapCenter);
				mapOverlays.add(wccItemizedOverlay);
				mapController.animateTo(lastMapCenter);
			}
		}
	}

	private Runnable loadmap = new Runnable() {

		@Override
		public void run() {
			setupMap();
		}
	};

	/**
	 * Volatile because it is written on the worker thread and read in onDestroy on the main
	 * thread.
	 */
	private volatile android.os.Handler Maphandler;
	/**
	 * Lets a destroy that comes before Maphandler exists still stop the thread at the check below.
	 */
	private volatile boolean mapStopped;
	private final int STOP_THREAD = 1;
	private final Context context = this;

	// Runs a looper on the worker thread until STOP_THREAD is received
	private void setupMap() {
		try {
			// Must run before the Handler is created on this thread, or the Handler has no looper
			// to attach to.
			Looper.prepare();
			Maphandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						super.handleMessage(msg);
						switch (msg.what) {
						case STOP_THREAD:
							// Ends Looper.loop(), letting the worker thread return.
							Looper.myLooper().quit();
							break;
						}
					} catch (Exception e) {
					}
				}
			};
			if (mapStopped)
				Looper.myLooper().quit();
			Looper.loop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If isCitySyned2 reports false, the selected city's stored coordinates are used; otherwise
	 * the GPS location. Returns false when the chosen source yields nothing.
	 */
	private boolean getCurLocation() {
		boolean isValid = true;
		boolean bSyn = BrandDataProvider.getInstance(this).isCitySyned2();
		if (!bSyn) {
			String curCityId = BrandConfigure
					.getSelectedCityId(SupermarketMapActivity.this);
			CityInfo selectCI = CityDataHelper.getInstance(this)
					.GetCityInfoById(curCityId);
			if (selectCI != null) {
				String latStr = selectCI.getLat();
				String lngStr = selectCI.getLng();
				curlat = DataConverter.parseDouble(latStr);
				curlng = DataConverter.parseDouble(lngStr);
			} else
				isValid = false;
		} else {
			Location gpsLocation = HardWare.getInstance(getApplicationContext())
					.getCurLocation();
			if (gpsLocation != null) {
				curlat = gpsLocation.getLatitude();
				curlng = gpsLocation.getLongitude();
			} else
				isValid = false;
		}
		return isValid;
	}

	private boolean isInSearch;
	GeoPoint lastMapCenter;

	/**
	 * Builds the request map and posts it to the application handler, which replies to `handler`.
	 * Distance is recisoe only when isEffective accepts recisoe but not key, is "20" whenever key
	 * is accepted, and is absent otherwise.
	 */
	private void startGetData(double lat, double lng, String key,
			String recisoe) {

		// The keyword 全部 is sent as no keyword, so Distance then depends only on recisoe.
		if ("全部".equals(key)) {
			key = null;
		}
		WccMapCache cache = new WccMapCache();
		// this.key is needed because the parameter named key shadows the field.
		cache.put("MapKey", this.key);
		cache.put("Callback", handler);
		cache.put("DataType", 141);
		cache.put("Lat", "" + lat);
		cache.put("Lng", "" + lng);
		cache.put("SearchKey", key);
		if (Validator.isEffective(recisoe)
				&& !Validator.isEffective(key)) {
			cache.put("Distance", recisoe);
		} else if (Validator.isEffective(key)) {
			cache.put("Distance", "20");
		}

		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, cache);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}

		// Cancels any request still pending for this activity before its handler is unregistered.
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireCancel, key);
		try {
			// Set before the stop message so a worker that has not yet built its handler quits at
			// its own check.
			mapStopped = true;
			if (Maphandler != null)
				Message.obtain(Maphandler, STOP_THREAD).sendToTarget();
			HardWare.getInstance(getApplicationContext()).UnRegisterHandler(
					hashCode());
			if (wccItemizedOverlay != null) {
				wccItemizedOverlay.freeAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while editing only leaves edit mode and clears the field instead of closing the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && isInSearch) {
			hideButton(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Logs the same switch report as onCreate when the activity is brought back by a new
		// intent.
		WccReportManager.getInstance(this).addReport(this, "Switch.Search",
				"Supermarket", null,
				BrandConfigure.getSelectedCityId(SupermarketMapActivity.this));

	}

}
