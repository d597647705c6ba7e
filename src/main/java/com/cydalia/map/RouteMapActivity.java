/*
 * Shows routes between two points taken from the launching intent, lets the user pick bus, driving
 * or walking, and draws the first path the route service returns. onCreate reads both points,
 * works out a scaled distance, binds the views and the map, then simulates a tap on the driving
 * button so a driving search starts at once. Each mode button sets routeType and calls
 * searchRouteResult, which shows a spinner and starts an asynchronous query. The matching callback
 * later dismisses the spinner, clears the map and draws an overlay for path zero.
 */
package com.cydalia.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.cydalia.R;
import com.cydalia.util.AMapUtil;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

public class RouteMapActivity extends FragmentActivity implements
		AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener,
		RouteSearch.OnRouteSearchListener {

	private final String TAG = RouteMapActivity.class.getSimpleName();
	private Context context = this;
	private AMap aMap;
	private WccTitleBar titleBar;
	private LatLng myLoc;
	private LatLng storeLoc;
	private LatLonPoint curPoint;
	private LatLonPoint storePoint;
	/**
	 * Result of DataConverter.GetDistance divided by 1000 in onCreate; searchRouteResult refuses
	 * bus and walking searches when this value exceeds 80.
	 */
	private double distance;
	private WccImageView imgDriving;
	private WccImageView imgWalk;
	private WccImageView imgBus;
	private RouteSearch routeSearch;

	private ProgressDialog progDialog;
	private LinearLayout routeNav;
	private ImageButton routePre;
	private ImageButton routeNext;

	/**
	 * Selected mode: 0 before any selection, 1 bus, 2 driving, 3 walking. Starting at 0 is what
	 * lets the first performClick on the driving button pass its routeType != 2 check.
	 */
	private int routeType = 0;
	/**
	 * Mode values passed into the three queries; each is reset to 0 whenever its button switches
	 * routeType, and nothing else in this class changes them.
	 */
	private int busMode = 0;
	private int drivingMode = 0;
	private int walkMode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_map);
		Intent intent = getIntent();
		myLoc = intent.getParcelableExtra("myLocation");
		storeLoc = intent.getParcelableExtra("storeLocation");
		curPoint = AMapUtil.convertToLatLonPoint(myLoc);
		storePoint = AMapUtil.convertToLatLonPoint(storeLoc);

		// Either point may come back null, for example when an extra is missing; the activity
		// closes before any distance or map work would dereference them.
		if (curPoint == null || storePoint == null){
			finish();
			return;
		}
		distance = DataConverter.GetDistance(curPoint.getLatitude(), curPoint.getLongitude(), storePoint.getLatitude(), storePoint.getLongitude());
		// For example, a raw distance of 95000 becomes 95, which is over the limit of 80, so the
		// bus and walk buttons then only show a toast.
		distance /= 1000;
		// findViews must run first because it assigns aMap and the buttons that setListeners and
		// the map setup below rely on.
		findViews();
		setListeners();
		AMapUtil.setUpMap(aMap,true, true, false,
				true, false, false);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		// Runs the driving listener synchronously, so routeType becomes 2 and a driving search
		// starts before updatemapOverlays; the result arrives later and clears the map again
		// before drawing its overlay.
		imgDriving.performClick();
		updatemapOverlays();
	}

	private void findViews() {
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle("查看路线");

		imgBus = (WccImageView) findViewById(R.id.img_transit);
		imgDriving = (WccImageView) findViewById(R.id.img_driving);
		imgWalk = (WccImageView) findViewById(R.id.img_walk);

		routeNav = (LinearLayout) findViewById(R.id.Layout_index_bottom);
		routePre = (ImageButton) findViewById(R.id.pre_index);
		routeNext = (ImageButton) findViewById(R.id.next_index);

		// The map is fetched only once, and the camera is first centred on the user's location at
		// zoom 14, before updatemapOverlays tries to fit both points.
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.route_map)).getMap();
			AMapUtil.moveCamera(aMap, myLoc, 14.0F);
		}
	}

	private void setListeners() {
		imgBus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the mode that is already selected does nothing, so no repeat search or
				// spinner is started.
				if (routeType != 1) {
					routeType = 1;
					busMode = 0;
					imgBus.setImageResource(R.drawable.icon_busmode_sel);
					imgDriving
							.setImageResource(R.drawable.icon_drivingmode_nor);
					imgWalk.setImageResource(R.drawable.icon_walkmode_nor);
					searchRouteResult(curPoint, storePoint);
				}
			}
		});

		imgDriving.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (routeType != 2) {
					routeType = 2;
					drivingMode = 0;
					imgBus.setImageResource(R.drawable.icon_busmode_nor);
					imgDriving
							.setImageResource(R.drawable.icon_drivingmode_sel);
					imgWalk.setImageResource(R.drawable.icon_walkmode_nor);
					searchRouteResult(curPoint, storePoint);
				}
			}
		});

		imgWalk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (routeType != 3) {
					routeType = 3;
					walkMode = 0;
					imgBus.setImageResource(R.drawable.icon_busmode_nor);
					imgDriving
							.setImageResource(R.drawable.icon_drivingmode_nor);
					imgWalk.setImageResource(R.drawable.icon_walkmode_sel);
					searchRouteResult(curPoint, storePoint);
				}
			}
		});

		routePre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		routeNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
	}
	private void updatemapOverlays() {
		// Removes everything drawn so far, then tries to bring both locations into view with a
		// padding of 10.
		aMap.clear();// 清理地图上的所有覆盖物
		try {
			LatLngBounds bounds = new LatLngBounds.Builder().include(myLoc)
					.include(storeLoc).build();
			aMap.moveCamera(CameraUpdateFactory
					.newLatLngBounds(bounds, 10));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	private void showProgressDialog() {
		// The dialog is created once and reused for every search; the back key can cancel it, but
		// touches outside it cannot.
		if (progDialog == null)
			progDialog = new ProgressDialog(context);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.setMessage("正在获取线路，请稍候...");
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	private void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		// The distance guard applies only to bus and walking, so driving is searched at any
		// distance; when the guard returns, no spinner is shown.
		if (distance > 80 && (routeType == 1 || routeType == 3)){
			HardWare.ToastShort(context, "距离太远，无法获取路线！");
			return;
		}
		
		showProgressDialog();
		
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);
		if (routeType == 1) {// 公交路线查询
			String cityCode = HardWare.getInstance(context).getCityCode();
			// Bus queries need a city code; when the stored code is not effective according to
			// Validator, a fixed fallback code is used instead.
			if (!Validator.isEffective(cityCode)) {
				cityCode = "021";
			}
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
					fromAndTo, busMode, cityCode, 0);
			routeSearch.calculateBusRouteAsyn(query);

		} else if (routeType == 2) {// 驾车路线查询
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
					fromAndTo, drivingMode, null, null, "");
			routeSearch.calculateDriveRouteAsyn(query);

		} else if (routeType == 3) {// 步行路线查询
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
					fromAndTo, walkMode);
			routeSearch.calculateWalkRouteAsyn(query);
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		dissmissProgressDialog();
		// An rCode of 0 counts as success. Any other code is reported as having no network, and a
		// null or empty path list is reported as a temporary failure. Only the first path is
		// drawn.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size()>0) {
				BusPath busPath = (BusPath) result.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				routeNav.setVisibility(View.GONE);
				
				BusRouteOverlay routeOverlay = new BusRouteOverlay(context, aMap, busPath, result.getStartPos(), result.getTargetPos());
				// The overlay is removed before it is added, and zoomToSpan then fits the camera
				// to the drawn route. The navigation bar stays hidden after every successful
				// search.
				routeOverlay.removeFromMap();
				routeOverlay.addToMap();
				routeOverlay.zoomToSpan();
			} else {
				HardWare.ToastShort(context, "目前暂时无法获取路线，请稍后重试！");
			}
		}else{
			HardWare.ToastShort(context, "没有网络！");
		}
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		dissmissProgressDialog();
		// Mirrors onBusRouteSearched, with the same rCode and empty-result handling, but draws the
		// driving overlay.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size()>0) {
				DrivePath drivePath = (DrivePath) result.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				routeNav.setVisibility(View.GONE);
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						context, aMap, drivePath, result.getStartPos(), result.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
			} else {
				HardWare.ToastShort(context, "目前暂时无法获取路线，请稍后重试！");
			}
		}else{
			HardWare.ToastShort(context, "没有网络！");
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		dissmissProgressDialog();
		// Mirrors onBusRouteSearched, with the same rCode and empty-result handling, but draws the
		// walking overlay.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size()>0) {
				WalkPath walkPath = (WalkPath) result.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				routeNav.setVisibility(View.GONE);
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(context, aMap, walkPath, result.getStartPos(), result.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
			} else {
				HardWare.ToastShort(context, "目前暂时无法获取路线，请稍后重试！");
			}
		}else{
			HardWare.ToastShort(context, "没有网络！");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Each tap flips the marker's info window between shown and hidden.
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
		// The start marker gets a disabled previous-button image and the end marker a disabled
		// next-button image; any other marker gets both enabled images. Only the button
		// backgrounds change.
		if (marker.getTitle().equals("起点")){
			Log.e(TAG, "click 起点");
			routePre.setBackgroundResource(R.drawable.prev_disable);
			routeNext.setBackgroundResource(R.drawable.btn_route_next);
		}
		else if (marker.getTitle().equals("终点")){
			Log.e(TAG, "click 终点");	
			routePre.setBackgroundResource(R.drawable.btn_route_prev);
			routeNext.setBackgroundResource(R.drawable.next_disable);
		}else {
			Log.e(TAG, "click " + marker.getTitle());	
			routePre.setBackgroundResource(R.drawable.btn_route_prev);
			routeNext.setBackgroundResource(R.drawable.btn_route_next);
		}
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// No custom view is provided for either the info window or its contents.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
