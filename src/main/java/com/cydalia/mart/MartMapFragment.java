/*
 * Shows stores on a map around a center point and lets the user search them by keyword or by
 * long-pressing a new spot. onCreate picks the starting coordinates and registers resultHandler
 * with AppUtils under this fragment's hash code. onCreateView attaches a child SupportMapFragment
 * and sends the first search, and onResume takes the map from that child once it exists and wires
 * the marker and long-click listeners. Searches go out through AppUtils.sendRequest tagged with
 * requestKey, and the static helpers apply results: showStores redraws markers from storeList and
 * fits the camera, applySearchKey syncs the search box. onDestroy cancels requests under
 * requestKey and unregisters the callback.
 */
package com.cydalia.mart;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapLongClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.LatLngBounds.Builder;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.brand.BrandConfigure;
import com.cydalia.brand.BrandDataProvider;
import com.cydalia.datacenter.CityDataHelper;
import com.cydalia.datacenter.CityInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.DataConverter;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapHelper;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.util.List;

/**
 * 连锁超市查找页面
 */
public class MartMapFragment extends BaseFragment implements OnMapLongClickListener,OnMarkerClickListener{
	/**
	 * Receives search results; the same instance is registered with AppUtils in onCreate and
	 * passed as Callback in every search, so it must exist before searchStores first runs from
	 * onCreateView.
	 */
	private Handler resultHandler;
	
	AMap aMap;
	/**
	 * Fallback center used when no city record or last location is found; onCreate may overwrite
	 * both before centerPoint is built from them.
	 */
	double latitude = 31.208;
	double longitude = 121.625;
	/**
	 * Center of the current search: set in onCreate, replaced on long-press, drawn as the location
	 * marker and always included in the camera bounds by showStores.
	 */
	LatLng centerPoint;
	List<StoreInfo> storeList;
	ProgressDialog progressDialog;
	
	Context context;
	/**
	 * Hash-code string sent as MapKey with each search and as the RequireCancel argument in
	 * onDestroy, so cancellation matches this instance's requests.
	 */
	String requestKey;
	WccImageView clearButton;
	Button searchButton;
	EditText searchInput;
	InputMethodManager inputMethodManager;
	AlertDialog.Builder dialogBuilder;
	private WccTitleBar titleBar;
	private String titleMode = "back";

	private RelativeLayout mapContainer;
	/**
	 * Tag that lets onCreateView, onResume and onDestroyView find the same child map fragment
	 * instead of creating another.
	 */
	private final String mapFragmentTag = SupportMapFragment.class.getName();
	private ImageTextView fallbackTip;

	/**
	 * Package-private static wrapper so other code in this package can run the private
	 * searchStores on a given fragment.
	 */
	static void startSearch(MartMapFragment fragment, double latitude, double longitude, String searchKey, String distance) {
		fragment.searchStores(latitude, longitude, searchKey, distance);
	}

	/**
	 * Hides the go button and drops focus; the clear button is shown only for a non-empty key,
	 * while a null or empty key just empties the box. Any exception while hiding the keyboard is
	 * swallowed.
	 */
	static void applySearchKey(MartMapFragment fragment, String searchKey) {
		fragment.searchButton.setVisibility(View.GONE);
		fragment.searchInput.clearFocus();
		if (StringUtils.isNotEmpty(searchKey)) {
			fragment.searchInput.setText(searchKey);
			fragment.clearButton.setVisibility(View.VISIBLE);
		} else {
			fragment.searchInput.setText("");
		}
		try {
			fragment.inputMethodManager.hideSoftInputFromWindow(
					fragment.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * Clears the map, adds the center marker, then one marker per store; afterwards the camera
	 * fits all stores plus the center with 10 px padding, or zooms to the center at level 14 when
	 * the list is empty.
	 */
	static void showStores(MartMapFragment fragment) {
		fragment.aMap.clear();
		MapHelper.addLocationMarker(fragment.aMap, fragment.centerPoint, R.drawable.st_map_location);
		if (fragment.storeList != null && fragment.storeList.size() > 0) {
			for (StoreInfo info : fragment.storeList) {
				String name = info.getName();
				String subTitle = info.getAddress();
				// Only a coupon tag of exactly "1" shows the badge; any other value, including
				// null, hides it.
				boolean showBadge = "1".equals(info.getCouponTag());
				double storeLatitude = DataConverter.parseDouble(info.getLat());
				double storeLongitude = DataConverter.parseDouble(info.getLng());
				AMap map = fragment.aMap;
				MarkerOptions options = new MarkerOptions().position(new LatLng(storeLatitude, storeLongitude));
				// render the marker label into a bitmap
				View markerView = LayoutInflater.from(fragment.context).inflate(R.layout.st_map_marker, null);
				TextView nameText = (TextView) markerView.findViewById(R.id.st_marker_name);
				TextView subTitleText = (TextView) markerView.findViewById(R.id.st_marker_subtitle);
				TextView badgeText = (TextView) markerView.findViewById(R.id.st_marker_badge);
				nameText.setText(name);
				if (StringUtils.isNotEmpty(subTitle)) {
					subTitleText.setText(subTitle);
					subTitleText.setVisibility(View.VISIBLE);
				}
				if (showBadge) {
					badgeText.setVisibility(View.VISIBLE);
				} else {
					badgeText.setVisibility(View.GONE);
				}
				markerView.setBackgroundResource(R.drawable.st_map_marker_bg);
				// The marker view is never attached to a window, so it is measured with
				// UNSPECIFIED specs and laid out at its natural size before its drawing cache can
				// hold a bitmap for the icon.
				markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
				markerView.buildDrawingCache();
				// setObject keeps the StoreInfo on the marker so onMarkerClick can read it back
				// and open that store.
				map.addMarker(options.icon(BitmapDescriptorFactory.fromBitmap(markerView.getDrawingCache()))).setObject(info);
			}
		}
		if (fragment.storeList.size() > 0) {
			Builder builder = LatLngBounds.builder();
			// Any exception from building the bounds or moving the camera is only logged, and the
			// camera stays where it was.
			try {
				for (int i = 0; i < fragment.storeList.size(); i++) {
					StoreInfo info = fragment.storeList.get(i);
					builder.include(new LatLng(DataConverter.parseDouble(info.getLat()), DataConverter.parseDouble(info.getLng())));
				}
				// Adding the center keeps the search point in view; a single store north-east of
				// the center gives bounds spanning both points.
				builder.include(fragment.centerPoint);
				fragment.aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 10));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MapHelper.moveCamera(fragment.aMap, fragment.centerPoint, 14f);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity();
		this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.requestKey = "" + hashCode();
		
		// Back cancels the dialog and runs MapCancelListener, but a touch outside does not dismiss
		// it.
		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setMessage("正在获取信息...请稍候！");
		this.progressDialog.setCancelable(true);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setOnCancelListener(new MapCancelListener(this));
		
		/* 初始化Handler */
		this.resultHandler = new MapResultCallback(this);
		// Registered under hashCode(); onDestroy removes it with the same key.
		AppUtils.getInstance(context).addCallback(resultHandler, hashCode());
		
		// When the selected city is not the one the device is in, its coordinates are used.
		// Otherwise the last location is used, falling back to the session city. If the city
		// lookup returns null, the defaults above remain.
		if (!BrandDataProvider.getInstance(getActivity()).isCitySyned2()) {
			CityInfo cityInfo = CityDataHelper.getInstance(getActivity()).GetCityInfoById(BrandConfigure.getSelectedCityId(getActivity()));
			if (cityInfo != null) {
				latitude = DataConverter.parseDouble(cityInfo.getLat());
				longitude = DataConverter.parseDouble(cityInfo.getLng());
			}
		}else {
			Location location = AppUtils.getInstance(context).location;
			if (location == null) {
				CityInfo cityInfo = CityDataHelper.getInstance(getActivity()).GetCityInfoById(UserSession.getCityId(getActivity()));
				if (cityInfo != null) {
					latitude = DataConverter.parseDouble(cityInfo.getLat());
					longitude = DataConverter.parseDouble(cityInfo.getLng());
				}
			}else {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}
		// Built only after the branches above, so it reflects whichever source supplied
		// coordinates, or the defaults.
		centerPoint = new LatLng(latitude, longitude);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.st_map_layout, container, false);
		
		titleBar = (WccTitleBar) convertView.findViewById(R.id.actionbar_head);
		titleBar.setTitle("找超市");
		// Any titleMode other than "back" or "home" leaves the left button unset.
		if ("back".equals(titleMode)) {
			titleBar.setLeftButton("返回", new BackClickListener(this));
		}else if ("home".equals(titleMode)) {
			titleBar.setLeftButton("首页", new HomeClickListener(this));
		}
		titleBar.setRightOperation("列表", new ListClickListener(this));
		
		clearButton = (WccImageView) convertView.findViewById(R.id.st_map_clear);
		searchButton = (Button) convertView.findViewById(R.id.st_map_go);
		searchInput = (EditText) convertView.findViewById(R.id.st_map_search_edit);
		mapContainer = (RelativeLayout) convertView.findViewById(R.id.st_map_container);
		// The map is hosted only on API 11 and above; older systems hide the map container and
		// show the tip view with a message instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
			FragmentManager childFragmentManager = getChildFragmentManager();
			FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
			// An existing child found by tag was detached in onDestroyView, so it is reattached
			// rather than replaced by a second map fragment.
			SupportMapFragment mapFragment = (SupportMapFragment)childFragmentManager.findFragmentByTag(mapFragmentTag);
			if (mapFragment == null) {
				mapFragment = new SupportMapFragment();
				fragmentTransaction.replace(R.id.st_map_fragment,
						mapFragment, mapFragmentTag);
			} else {
				fragmentTransaction.attach(mapFragment);
			}
			// commitAllowingStateLoss lets the transaction run even after state has been saved,
			// accepting that it may be lost on restore.
			fragmentTransaction.commitAllowingStateLoss();
		}else {
			mapContainer.setVisibility(View.GONE);
			fallbackTip = (ImageTextView) convertView.findViewById(R.id.comm_tip);
			setFailView(fallbackTip, null);
			fallbackTip.setVisibility(View.VISIBLE);
			
			showFailViewNoToast(false,"当前系统版本过低，地图仅支持3.0及以上系统！");
		}
		
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		clearButton.setOnClickListener(new ClearClickListener(this));
		searchButton.setOnClickListener(new SearchClickListener(this));
		searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
		searchInput.addTextChangedListener(new ClearVisibilityWatcher(this));
		
		// Initial search with the start coordinates and neither key nor distance, so searchStores
		// adds no Distance parameter.
		searchStores(latitude, longitude, null,null);
		return convertView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// When the child fragment or its map is not yet available, onResume returns early,
		// skipping the tracking below, and tries again on the next resume.
		if (aMap == null) {
			FragmentManager childFragmentManager = getChildFragmentManager();
			SupportMapFragment mapFragment = (SupportMapFragment)childFragmentManager.findFragmentByTag(mapFragmentTag);
			if (mapFragment != null) {  
				aMap = mapFragment.getMap();  
			}
			if (aMap == null) {
				return;
			}
			MapHelper.setupMap(aMap);
			aMap.setOnMarkerClickListener(this);
			aMap.setOnMapLongClickListener(this);
			MapHelper.moveCamera( aMap, centerPoint, 14f);
		}
		// Tracking fires only for a logged-in user whose host is a WccActivity not yet marked as
		// page-tracked.
		if (UserSession.isLoggedIn(context)) {
			FragmentActivity parent = getActivity();
			if (((Object) parent) instanceof WccActivity &&!((WccActivity)(Object)parent).isPageTracked()) {
				WccApplication.trackEvent("超市促销-找超市","findsupermarket");
			}
		}
	}

	/**
	 * The key "全部" is treated as no key. Distance is sent as given only when there is no key; any
	 * key forces "20", and no key with no distance sends none. Example: sk "x" with distance "5"
	 * sends Distance "20".
	 */
	private void searchStores(double latitude,double longitude,String sk,String distance){
		if ("全部".equals(sk)) {
			sk = null;
		}
		RequestParams params = new RequestParams();
		params.put("MapKey",requestKey);
		params.put("Callback",resultHandler);
		params.put("DataType",141);
		params.put("Lat",String.valueOf(latitude));
		params.put("Lng",String.valueOf(longitude));
		params.put("SearchKey",sk);
		if (StringUtils.isNotEmpty(distance)&&!StringUtils.isNotEmpty(sk)) {
			params.put("Distance",distance);
		}else if (StringUtils.isNotEmpty(sk)) {
			params.put("Distance","20");
		}
		AppUtils.sendRequest(WccApplication.getInstance(),
				MessageConstant.RequireData,params);
	}

	/**
	 * Markers without a StoreInfo are ignored. Returning true consumes the click in every path,
	 * and a failure to start the detail activity is only logged.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		StoreInfo info = (StoreInfo) marker.getObject();
		if (info == null) {
			return true;
		}
		info.getName();
		try {
			Intent intent = new Intent(context, MartStoreDetailActivity.class);
			intent.putExtra("stid",info.getId());
			intent.putExtra("from",1);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Long-press clears the search text, moves the center to the pressed point and searches there
	 * with no key or distance.
	 */
	@Override
	public void onMapLongClick(LatLng latLng) {
		searchInput.setText("");
		centerPoint = latLng;
		latitude = centerPoint.latitude;
		longitude = centerPoint.longitude;
		searchStores(latitude, longitude, null,null);
	}

	/**
	 * Detaching rather than removing keeps the child map fragment so the next onCreateView can
	 * reattach it.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		final FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		SupportMapFragment mapFragment = (SupportMapFragment)fragmentManager.findFragmentByTag(mapFragmentTag);
		
		if (mapFragment != null) {
			fragmentTransaction.detach(mapFragment);
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels pending requests keyed by requestKey before unregistering the handler and
		// clearing stores and markers; failures in the cleanup are only logged.
		AppUtils.sendRequest(WccApplication.getInstance(),
				MessageConstant.RequireCancel,requestKey);
		try {
			AppUtils.getInstance(context).removeCallback(hashCode());
			if (storeList != null) {
				storeList.clear();
			}
			if (aMap != null) {
				aMap.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
