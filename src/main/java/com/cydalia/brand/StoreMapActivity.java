/*
 * Shows one brand store on a map, with its name, its HTML details and its distance from the
 * device's current location. onCreate builds the views and a reply handler registered with
 * HardWare. It then either requests the store's details through the application handler or fills
 * the screen at once; the reply reaches handlerNor, which calls setData. setData starts loadmap on
 * a new thread whose looper runs until STOP_THREAD, and that thread posts marker and centering
 * work to the UI thread. Tapping the info panel offers a map refresh, and the pressed flag lets
 * only one such dialog open at a time.
 */
package com.cydalia.brand;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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
import android.view.View.OnClickListener;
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
import com.cydalia.map.WccItemizedOverlay;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.WccAlertDialogBuilder;
import com.cydalia.util.WccMapCache;

import java.util.List;

public class StoreMapActivity extends MapActivity {
	String TAG = "StoreMapActivity";

	private Button btn_back;
	private TextView tv_title;
	
	private RelativeLayout layout;
	private TextView storeName;
	private TextView storeInfo;
	private TextView storeDistance;
	private TextView storeDistanceExtra;

	private MapView mapView;
	private MapController mapController;
	private List<Overlay> mapOverlays;

	private WccItemizedOverlay itemizedoverlay;
	/**
	 * Each map worker thread writes this field and onDestroy reads it on the UI thread, so it is
	 * volatile; after a setupMap call it points at the newest worker's handler.
	 */
	private volatile Handler handler;

	private ProgressDialog pDialog;
	private BrandStore store;
	private String brandName;

	/**
	 * Receives replies and progress signals on the UI thread; it is registered with HardWare under
	 * this activity's hashCode, the same key onDestroy uses to unregister it.
	 */
	private Handler handlerNor;

	/**
	 * Store coordinates in degrees; they stay 0 unless setData finds both store values valid.
	 */
	private double lat = 0;
	private double lng = 0;
	/**
	 * Used as the map center when neither the device nor the store has a location; getCurLocation
	 * overwrites them whenever a current location exists.
	 */
	private double curlat = 32.60;
	private double curlng = 121.60;
	/**
	 * Message code that makes a map worker's looper quit.
	 */
	private final int STOP_THREAD = 1;

	/**
	 * storeId comes from the launching intent; key is this instance's hashCode as text and is sent
	 * with each request as its map key.
	 */
	private String storeId = "";
	private String key = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.storemap);

		// After the activity is recreated, the location saved by onSaveInstanceState goes back
		// into the shared hardware object before anything reads it.
		if (savedInstanceState != null) {
			Location location = savedInstanceState.getParcelable("location");
			WccApplication application = (WccApplication) getApplication();
			application.getHardware().setCurLocation(location);
		}

		key = "" + this.hashCode();

		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在获取信息...请稍候！");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog, for example with back, closes the activity.
		pDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				finish();
			}
		});
		
		handlerNor = new Handler () {

			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Only a reply tagged with the data type that startGetData sends is
						// accepted; its object replaces store and the screen is filled again.
						if (msg.arg1 == 11015) {
							store = (BrandStore)msg.obj;
							setData();
						}
						break;
					// TabChanged shows the progress dialog and PageChanged hides it if it is
					// showing; any exception in this handler is swallowed.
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
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handlerNor, this.hashCode());

		// Views must be found before listeners are set and before mapView hands out its
		// controller, and getData comes last because setData and the map thread use the views, the
		// controller, the overlay and the overlay list.
		findViews();
		setListeners();

		mapController = mapView.getController();
		mapView.setTraffic(false);
		mapView.setBuiltInZoomControls(true);
		mapController.setZoom(8);

		Drawable marker = getResources().getDrawable(R.drawable.marker);
		itemizedoverlay = new WccItemizedOverlay(marker, StoreMapActivity.this);
		mapOverlays = mapView.getOverlays();
		
		getData();
	}

	@Override
	public void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		WccApplication application = (WccApplication) getApplication();
		// Saves the current location so that onCreate can restore it into the hardware object.
		outState.putParcelable("location", application.getHardware().getCurLocation());
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private void findViews() {
		btn_back = (Button) this.findViewById(R.id.btn_storemap_back);
		tv_title = (TextView) this.findViewById(R.id.storemap_titlename);
		mapView = (MapView) this.findViewById(R.id.store_map);
		layout = (RelativeLayout) this.findViewById(R.id.store_info_layout);
		storeName = (TextView) this.findViewById(R.id.store_name);
		storeInfo = (TextView) this.findViewById(R.id.store_info);
		storeDistance = (TextView) this.findViewById(R.id.store_distance);
		storeDistanceExtra = (TextView) this.findViewById(R.id.store_distance_extra);
	}

	private void setListeners() {
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// pressed stays true until the dialog is dismissed, so taps on the panel do
				// nothing while a dialog is open.
				if (!pressed) {
					pressed = true;

					CharSequence[] items = new CharSequence[] { "刷新地图" };
					WccAlertDialogBuilder builder = new WccAlertDialogBuilder(
							StoreMapActivity.this, items, "请选择", null, null);
					builder.setHandler(new WccAlertDialogBuilder.ItemHandler() {
						@Override
						public void itemOnClick(WccAlertDialogBuilder dialog,
								int which) {
							// Item 0 is the only entry, "刷新地图", which rebuilds the markers from a
							// new thread.
							if (which == 0)
								new Thread(loadmap).start();
						}
					});
					AlertDialog dlg = builder.show();
					// Back dismisses the dialog, and each dismissal clears pressed so the panel
					// can open the dialog again.
					dlg.setOnKeyListener(new MapDialogKeyListener(StoreMapActivity.this));
					dlg.setOnDismissListener(new MapDialogDismissListener(StoreMapActivity.this));
				}
			}
		});
	}

	/**
	 * Copies the device's current location into curlat and curlng and returns true; with no
	 * location it returns false and leaves the earlier values.
	 */
	private boolean getCurLocation() {
		boolean r = false;
		Location curLocation = ((WccApplication) getApplication()).getHardware()
				.getCurLocation();
		if (curLocation != null) {
			curlat = curLocation.getLatitude();
			curlng = curLocation.getLongitude();

			r = true;
		}
		return r;
	}

	/**
	 * Asks the application handler to load this store's details and passes store along as what is
	 * already known; the reply comes back to handlerNor as SearchFinished carrying the same data
	 * type.
	 */
	private void startGetData() {
		WccMapCache pendingMessage = new WccMapCache();
		pendingMessage.put("MapKey", key);
		pendingMessage.put("Callback", handlerNor);
		pendingMessage.put("DataType", 11015);
		pendingMessage.put("StoreId", storeId);
		pendingMessage.put("StoreInfo", store);
		HardWare.sendMessage(WccApplication.getHandler(), 16711759, pendingMessage);
	}

	private void getData() {
		Intent intent = getIntent();
		store = intent.getParcelableExtra("band_store");
		storeId = intent.getStringExtra("stid");
		brandName = intent.getStringExtra("brand_name");
		// A store that lacks details, or any usable store id, needs a fetch first; otherwise the
		// intent's store is shown directly.
		if ((store != null && store.getDetails() == null) || Validator.isEffective(storeId)) {
			startGetData();
		} else {
			setData();
		}
	}

	/**
	 * Fills the screen from store and starts a map thread; it runs on the UI thread, called either
	 * from getData or from a reply in handlerNor.
	 */
	private void setData() {

		try {
			// Coordinates are taken only when both are nonzero; a parse failure is ignored and
			// leaves lat and lng as they were.
			if (isValidLocation(store.getLat(), store.getLng())) {
				lat = Double.parseDouble(store.getLat());
				lng = Double.parseDouble(store.getLng());
			}
		} catch (Exception e) {
			
		}
		//start thread loading markers;
		new Thread(loadmap).start();
		//set title
		tv_title.setText("门店信息");
		//set store's business name
		if (Validator.isEffective(brandName)
				&& Validator.isEffective(store.getName())) {
			// The name reads brand-store when both exist, the brand alone when the store has no
			// usable name, and otherwise the store name.
			storeName.setText(DataConverter.StringFilter(brandName + "-"
					+ store.getName()));
		} else if (Validator.isEffective(brandName)) {
			storeName.setText(DataConverter.StringFilter(brandName));
		} else {
			storeName.setText(DataConverter.StringFilter(store.getName()));
		}
		//set other info
		storeInfo.setText(HardWare.fromHtml(store.getHtmlDetails()));
		storeInfo.setMovementMethod(LinkMovementMethod.getInstance());

		//set distance
		boolean hasCurrentLocation = getCurLocation();
		// With both locations a distance is shown; otherwise a two-part label says which location
		// is missing.
		if (isValidLocation(store.getLat(), store.getLng())) {
			if (hasCurrentLocation) {
				// The GetDistance result is divided by 100, truncated, then divided by 10, which
				// keeps one decimal that is cut rather than rounded: 12345 becomes 123.45, then
				// 123, then 12.3.
				long distance = (long) (DataConverter.GetDistance(curlat, curlng, lat, lng) / 100.0);
				storeDistance.setText("" + distance / 10.0);
				storeDistanceExtra.setText("公里");
			} else {
				storeDistance.setText("无当前");
				storeDistanceExtra.setText("位置");
			}
		} else {
			if (hasCurrentLocation) {
				storeDistance.setText("无门店");
				storeDistanceExtra.setText("位置");
			} else {
				storeDistance.setText("无任何");
				storeDistanceExtra.setText("位置");
			}
		}
	}

	/**
	 * A coordinate of exactly 0 on either axis counts as no location, so such a store gets no
	 * marker and no distance.
	 */
	private boolean isValidLocation(String latitude, String longitude) {
		return DataConverter.parseDouble(latitude) != 0.0
				&& DataConverter.parseDouble(longitude) != 0.0;
	}

	/**
	 * Set when the refresh dialog opens and cleared by MapDialogDismissListener.
	 */
	boolean pressed = false;
	/**
	 * Each run needs a fresh Thread, because setupMap prepares a looper and Looper.prepare may be
	 * called only once per thread.
	 */
	Runnable loadmap = new Runnable() {

		@Override
		public void run() {
			setupMap();
		}

	};

	// Runs on a worker thread with its own looper until STOP_THREAD is received
	private void setupMap() {
		try {
			// Gives this worker thread its own message queue so that handler can receive
			// STOP_THREAD.
			Looper.prepare();
			// A refresh or a later reply starts another map thread: the one before it quits here,
			// as onDestroy stops only the thread of the newest handler.
			if (handler != null)
				handler.sendEmptyMessage(STOP_THREAD);
			// Created after Looper.prepare, so it is bound to this worker's looper rather than the
			// UI thread's.
			handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					try {
						super.handleMessage(msg);
						switch (msg.what) {
						case STOP_THREAD:
							// Quitting ends Looper.loop below, which lets setupMap return and the
							// thread finish.
							Looper.myLooper().quit();
							break;
						default:
							break;
						}
					} catch (Exception e) {

					}
				}

			};

			// The overlays and the map controller belong to the UI thread, which draws the map.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						GeoPoint defaultpoint = null;
						OverlayItem overlayitem;

						// Markers are rebuilt from scratch on each run.
						itemizedoverlay.clear();

						boolean hasCurLocation = getCurLocation();

						// Coordinates become microdegrees for GeoPoint; for example, the fallback
						// 32.60 gives 32600000.
						if (hasCurLocation) {
							defaultpoint = new GeoPoint((int) (curlat * 1E6),
									(int) (curlng * 1E6));
							overlayitem = new OverlayItem(defaultpoint, "我在这",
									null);
							itemizedoverlay.addOverlay(overlayitem);
						}
						
						// The store marker is added after the current-location marker, so when
						// both exist the map centers on the store.
						if (isValidLocation(store.getLat(), store.getLng())) {
							try {
								defaultpoint = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
								overlayitem = new OverlayItem(defaultpoint, "",
										null);
								itemizedoverlay.addOverlay(overlayitem);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// defaultpoint is null only when neither marker was added; the map then
						// centers on curlat and curlng as they stand.
						if (defaultpoint != null) {
							mapController.setCenter(defaultpoint);
						} else {
							defaultpoint = new GeoPoint((int) (curlat * 1E6),
									(int) (curlng * 1E6));
							mapController.setCenter(defaultpoint);
						}
						// Afterwards the overlay list holds only the one itemized overlay.
						mapOverlays.clear();
						mapOverlays.add(itemizedoverlay);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});

			// Blocks this thread until STOP_THREAD makes the looper quit.
			Looper.loop();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity here and returns false instead of passing the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			if (handler != null) {
				// Stops the newest map worker; this has to happen before handler is set to null
				// below.
				Message msg = Message.obtain(handler, STOP_THREAD);
				msg.sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			this.itemizedoverlay.freeBitmap();
		} catch (Exception e) {
		}

		// Unregisters with the same hashCode key that onCreate used.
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
