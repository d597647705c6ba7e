/*
 * Shows one store on a map with its name, details and distance from the user's current position.
 * onCreate builds the wait dialog and the engine callback handler, then getData either shows the
 * store passed in the intent or asks the application handler for its details. The reply comes back
 * through handlerNor to setData. setData fills the text views and starts a background thread
 * running setupMap, which posts the markers and map center to the UI thread and then keeps its own
 * looper alive until it gets STOP_THREAD. The user's location is read from the application's
 * hardware object and survives recreation through the saved-state bundle.
 */
package com.cydalia.brand;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.util.MessageConstant;
import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.MapActivity;
import com.mapbar.android.maps.MapController;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.Overlay;
import com.mapbar.android.maps.OverlayItem;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.map.WccItemizedOverlay;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.WccAlertDialogBuilder;
import com.cydalia.util.WccMapCache;

import java.util.List;

public class BrandStoreMapActivity extends MapActivity {

	String TAG = "StoreMapActivity";
	private MapView mapView;
	private Button btn_back;
	private TextView tv_title;
	private RelativeLayout layout;
	private TextView storeName;
	private TextView storeInfo;
	private TextView storeDistance;
	private TextView storeDistanceExtra;
	private MapController mapController;
	private List<Overlay> mapOverlays;
	private WccItemizedOverlay itemizedoverlay;
	/**
	 * Handler on the newest map thread's looper. It is written on that thread and read by the next
	 * map thread and by onDestroy on the UI thread, hence volatile.
	 */
	private volatile Handler handler;
	private ProgressDialog pDialog;
	/**
	 * Store coordinates; they stay 0 until setData parses valid ones.
	 */
	private double lat = 0;
	private double lng = 0;
	/**
	 * User position; these defaults only matter as the fallback map center when neither the user
	 * nor the store location is known.
	 */
	private double curlat = 32.6;
	private double curlng = 121.6;
	private final int STOP_THREAD = 1;
	private Handler handlerNor;// 手机引擎回调接口
	private StoreInfo store;
	private String storeId = "";
	private String key = "";
	/**
	 * Keeps a second option dialog from opening while one is showing; it is reset when that dialog
	 * is dismissed. Not private, so the package's dismiss listener can clear it.
	 */
	protected boolean pressed = false;
	private boolean checkDetail = true;
	private String brandName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.storemap);
		// Puts the location saved by onSaveInstanceState back into the hardware object, so
		// getCurLocation finds it after the activity is recreated.
		if (savedInstanceState != null) {
			Location location = (Location) savedInstanceState.getParcelable("location");
			((WccApplication) getApplication()).getHardware().setCurLocation(location);
		}

		// Identifies this screen's data requests; the same hashCode registers handlerNor below and
		// unregisters it in onDestroy.
		key = "" + this.hashCode();

		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在获取信息...请稍候！");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the wait dialog leaves the screen, since nothing can be shown without the
		// data.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		handlerNor = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.SearchFinished: {
						// Only replies of data type 142, the type startGetData asks for, replace
						// the store and redraw.
						if (msg.arg1 == 142) {
							store = (StoreInfo) msg.obj;
							setData();
						}
					}
						break;

					// TabChanged shows the wait dialog and PageChanged hides it.
					case MessageConstant.TabChanged:
						if (pDialog != null) {
							pDialog.show();
						}
						break;
					case MessageConstant.PageChanged:
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						break;

					default:
						break;
					}
				} catch (Exception e) {
				}
			}
		};

		// Registered before getData runs, so a reply to the request can reach handlerNor.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handlerNor, this.hashCode());

		findViews();
		setListeners();

		mapController = mapView.getController();
		mapView.setTraffic(false);
		mapView.setBuiltInZoomControls(true);
		mapController.setZoom(8);

		Drawable marker = getResources().getDrawable(R.drawable.marker);
		itemizedoverlay = new WccItemizedOverlay(marker, this);
		// The map view's own overlay list, refilled on each run of setupMap.
		mapOverlays = mapView.getOverlays();

		getData();
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		WccApplication app = (WccApplication) this.getApplication();
		Location location = app.getHardware().getCurLocation();
		outState.putParcelable("location", location);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private void findViews() {
		btn_back = (Button) findViewById(R.id.btn_storemap_back);
		tv_title = (TextView) findViewById(R.id.storemap_titlename);
		mapView = (MapView) findViewById(R.id.store_map);
		layout = (RelativeLayout) findViewById(R.id.store_info_layout);
		storeName = (TextView) findViewById(R.id.store_name);
		storeInfo = (TextView) findViewById(R.id.store_info);
		storeDistance = (TextView) findViewById(R.id.store_distance);
		storeDistanceExtra = (TextView) findViewById(R.id.store_distance_extra);
	}

	private void setListeners() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pressed guard ignores repeated taps until the open dialog is dismissed.
				if (!pressed) {
					pressed = true;
					CharSequence[] cs = { "刷新地图" };
					WccAlertDialogBuilder wccDialog = new WccAlertDialogBuilder(BrandStoreMapActivity.this, cs, "请选择", null, null);
					wccDialog.setHandler(new WccAlertDialogBuilder.ItemHandler() {
						@Override
						public void itemOnClick(WccAlertDialogBuilder wccAlertDialog, int index) {
							switch (index) {
							case 0:
								new Thread(loadmap).start();
								break;
							}
						}
					});
					AlertDialog optionDialog = wccDialog.show();
					optionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							boolean result = false;
							// A repeat count of 0 makes only the first press act, not the
							// auto-repeats of a held key.
							if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
								dialog.dismiss();
								result = true;
							}
							return result;
						}
					});

					optionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							pressed = false;
						}

					});
				}
			}
		});
	}

	/**
	 * Copies the last known position into curlat and curlng and reports whether one exists. On
	 * false the fields keep their previous or default values.
	 */
	private boolean getCurLocation() {
		Location location = ((WccApplication) getApplication()).getHardware().getCurLocation();
		if (location != null) {
			curlat = location.getLatitude();
			curlng = location.getLongitude();
			return true;
		}
		return false;
	}

	private void startGetData() {

		// The request carries the store already held along with its id. The reply arrives on
		// handlerNor as SearchFinished with arg1 142.
		WccMapCache param = new WccMapCache();
		param.put("MapKey", key);
		param.put("Callback", handlerNor);
		param.put("DataType", 142);
		param.put("StoreId", storeId);
		param.put("StoreInfo", store);

		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, param);
	}

	private void getData() {
		Intent intent = getIntent();
		store = (StoreInfo) intent.getParcelableExtra("brand_store");
		storeId = intent.getStringExtra("stid");
		brandName = intent.getStringExtra("brand_name");
		checkDetail = intent.getBooleanExtra("checkDetail", true);
		// Fetches when the intent's store has no details and detail checking is on, or when a
		// store id is given. Otherwise the intent's store is shown as it is.
		if ((store != null && checkDetail && (store.getDetails() == null || store.getDetails().size() < 1)) || Validator.isEffective(storeId)) {
			startGetData();
		} else {
			setData();
		}

	}

	private void setData() {
		try {
			// The guard leaves lat and lng unchanged when the store's coordinates are missing or
			// zero.
			if (isValidLocation(store.getLat(), store.getLng())) {
				lat = Double.parseDouble(store.getLat());
				lng = Double.parseDouble(store.getLng());
			}
		} catch (Exception e) {
		}
		// The map thread sets the map up on the UI thread, after the text views are filled here.
		new Thread(loadmap).start();
		tv_title.setText("门店信息");
		// Title is "brand-store" when both names exist, else the brand alone, else the store name.
		if (Validator.isEffective(brandName) && Validator.isEffective(store.getName()))
			storeName.setText(DataConverter.StringFilter(brandName + "-" + store.getName()));
		else if (Validator.isEffective(brandName))
			storeName.setText(DataConverter.StringFilter(brandName));
		else
			storeName.setText(DataConverter.StringFilter(store.getName()));
		storeInfo.setText(HardWare.fromHtml(store.getHtmlDetails()));
		storeInfo.setMovementMethod(LinkMovementMethod.getInstance());
		// Four cases: both locations give a distance; each of the other three shows fixed two-part
		// text split across the two views.
		boolean hasLocation = getCurLocation();
		if (isValidLocation(store.getLat(), store.getLng())) {
			if (hasLocation) {
				// The division truncates the distance to one decimal: GetDistance 12345 gives
				// 123.45, cast to 123, shown as 12.3.
				long tmpdistance = (long) (DataConverter.GetDistance(curlat, curlng, lat, lng) / 100.0);
				storeDistance.setText("" + tmpdistance / 10.0);
				storeDistanceExtra.setText("公里");
			} else {
				storeDistance.setText("无当前");
				storeDistanceExtra.setText("位置");
			}
		} else {
			if (hasLocation) {
				storeDistance.setText("无门店");
				storeDistanceExtra.setText("位置");
			} else {

				storeDistance.setText("无任何");
				storeDistanceExtra.setText("位置");
			}
		}
	}

	private boolean isValidLocation(String lat, String lng) {
		// A value that parses to 0 in either coordinate counts as missing.
		return (DataConverter.parseDouble(lat) != 0 && DataConverter.parseDouble(lng) != 0);
	}

	private void setupMap() {
		try {
			// Each map thread is a fresh Thread, so prepare runs once for its looper.
			Looper.prepare();

			// A refresh or another reply starts a new map thread: the one before it quits here, as
			// onDestroy stops only the thread of the last handler.
			if (handler != null)
				handler.sendEmptyMessage(STOP_THREAD);
			// Quits this thread's looper when STOP_THREAD arrives
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						super.handleMessage(msg);
						switch (msg.what) {
						case STOP_THREAD:
							Looper.myLooper().quit();
							break;
						default:
							break;
						}
					} catch (Exception e) {
					}
				}
			};

			// The map view and its overlays belong to the UI thread, so they are set up there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						GeoPoint curLocation = null;
						// Cleared first so a refresh does not pile up duplicate markers.
						itemizedoverlay.clear();
						if (getCurLocation()) {
							// GeoPoint takes millionths of a degree; 32.6 becomes 32600000, with
							// the cast truncating.
							curLocation = new GeoPoint((int) (curlat * 1000000), (int) (curlng * 1000000));
							OverlayItem overlayitem = new OverlayItem(curLocation, "我在这", null);
							itemizedoverlay.addOverlay(overlayitem);
						}

						if (isValidLocation(store.getLat(), store.getLng())) {
							try {
								curLocation = new GeoPoint((int) (lat * 1000000), (int) (lng * 1000000));
								OverlayItem overlayitem = new OverlayItem(curLocation, "", null);
								itemizedoverlay.addOverlay(overlayitem);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The center ends on the store when its location is valid, else on the
						// user, else on the default curlat and curlng.
						if (curLocation != null)
							mapController.setCenter(curLocation);
						else
							mapController.setCenter(new GeoPoint((int) (curlat * 1000000), (int) (curlng * 1000000)));
						// Clearing first keeps exactly one copy of the overlay on the map.
						mapOverlays.clear();
						mapOverlays.add(itemizedoverlay);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Blocks until STOP_THREAD from onDestroy or the next map thread quits this loop.
			Looper.loop();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shared by every map thread start; package-visible so the item handler can start it too.
	 */
	Runnable loadmap = new Runnable() {

		@Override
		public void run() {
			setupMap();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back finishes the screen directly without passing to super, and returns false.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onDestroy() {

		try {
			if (handler != null) {
				// Quits the latest map thread's looper so Looper.loop returns and that thread
				// ends.
				Message message = Message.obtain(handler, STOP_THREAD);
				message.sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			itemizedoverlay.freeBitmap();
		} catch (Exception e) {
		}
		// Unregisters with the same hashCode used at registration, so no more engine callbacks
		// reach handlerNor.
		HardWare.getInstance(getApplicationContext()).UnRegisterHandler(this.hashCode());
		btn_back = null;
		tv_title = null;
		layout = null;
		storeName = null;
		storeInfo = null;
		storeDistance = null;
		storeDistanceExtra = null;
		mapView.removeAllViews();
		mapView = null;
		mapController = null;
		mapOverlays.clear();
		mapOverlays = null;
		itemizedoverlay = null;
		handler = null;
		loadmap = null;

		super.onDestroy();
	}
}
