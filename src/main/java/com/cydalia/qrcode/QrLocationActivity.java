/*
 * Lets the user choose a location for a QR code: four editable fields show latitude, longitude,
 * address and street, and on API 11 or later a map shows the point with a marker. onCreate reads
 * the optional "SearchAddress" and "GEO" intent extras, binds the fields to a LocationInfo, adds
 * the map fragment and then calls refreshLocation. refreshLocation takes its coordinates from the
 * geo extra if one was given, otherwise from the device location cached in AppUtils, and otherwise
 * from a fixed point. Clicks, searches and dialog picks go to listener objects that are built with
 * this activity. The map fragment is removed in onPause, but only after the finishing flag has
 * been set.
 */
package com.cydalia.qrcode;

import com.cydalia.R;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiSearch;
import com.cydalia.BaseFragmentActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.UserSession;
import com.cydalia.map.WccSupportMapFragment;
import com.cydalia.qrcode.datacenter.LocationInfo;
import com.cydalia.util.AppUtils;
import com.cydalia.util.DataConverter;
import com.cydalia.util.ListPickerDialog;
import com.cydalia.util.LocationUpdateBar;
import com.cydalia.util.AMapUtil;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccEditCancelView;
import com.cydalia.util.WccSearchBar;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing AmapFragmentInterface makes the handler available through getActivityHandler.
 */
public class QrLocationActivity extends BaseFragmentActivity implements WccSupportMapFragment.AmapFragmentInterface {

	private String tag = "QrLocationActivity";
	private Handler handler;
	Context context = this;
	private String searchAddress = "";
	private String geoText = "";
	/**
	 * Starts as true and becomes false once a search address or a two-part geo extra arrives.
	 * While it is true, refreshLocation copies the cached device address into the address field.
	 */
	private boolean autoLocate = true;
	
	WccTitleBar titleBar;
	WccSearchBar searchBar;
	WccEditCancelView latitudeView;
	WccEditCancelView longitudeView;
	WccEditCancelView addressView;
	WccEditCancelView streetView;
	LocationUpdateBar locationBar;
	ListPickerDialog poiDialog;
	/**
	 * Both dialogs are built again each time they are shown. cityNames keeps the order of the
	 * suggested cities, so an index picked in the dialog refers back to the city at that position.
	 */
	ListPickerDialog cityDialog;
	List<String> cityNames;
	
	final String mapFragmentTag = WccSupportMapFragment.class.getName();
	/**
	 * Set by the back key or by markFinishing. onPause reads it to decide whether to remove the
	 * map fragment.
	 */
	boolean finishing = false;
	/**
	 * Stays null until setUpMapIfNeeded gets the map from the fragment. It always stays null below
	 * API 11, because no fragment is added there.
	 */
	AMap map;
	private boolean mapSupported = false;
	
	LocationInfo locationInfo;
	
	/**
	 * Every POI query asks for the first page (index 0) with up to 100 results.
	 */
	private final int pageSize = 100;
	private final int firstPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_location);
		((WccApplication) getApplication()).globalInit();
		
		locationInfo = new LocationInfo();
		
		// getStringExtra returns null for an extra that is absent, so either string can be null
		// here.
		Intent it = getIntent();
		if(it != null){
			searchAddress = it.getStringExtra("SearchAddress");
			geoText = it.getStringExtra("GEO");
		}
		
		// The handler is registered with the AppUtils singleton under this activity's hashCode.
		// getActivityHandler returns the same instance.
		handler = new LocationHandler(this);
		AppUtils.getInstance(getApplicationContext()).registerHandler(handler, hashCode());
		
		// 5dp is converted to pixels once. The value is reused for the search button margin and
		// for the padding on all four fields.
		final int margin = AppUtils.dipToPx(context, 5);
		
		titleBar = (WccTitleBar) findViewById(R.id.titleBar);
		titleBar.setTitle("位置");
		titleBar.setRightOperation("生成");
		
		searchBar = (WccSearchBar)findViewById(R.id.search_search_bar);
		searchBar.setBackgroundByColor(0xFFCAC9CF);
		searchBar.setHint("地名查询"); 
		searchBar.setBtnSearchBackground(R.drawable.search_bar_button_bg);
		searchBar.setBtnSearchTextColor(getResources().getColorStateList(R.color.search_bar_button_text));
		searchBar.setBtnSearchMargin(margin);
		searchBar.setCancel4FinishActivity(false);
		
		latitudeView = (WccEditCancelView)findViewById(R.id.location_latitude);
		longitudeView = (WccEditCancelView)findViewById(R.id.location_longitude);
		addressView = (WccEditCancelView)findViewById(R.id.location_address);
		streetView = (WccEditCancelView)findViewById(R.id.location_street);
		
		latitudeView.setContentBackgroundColor(getResources().getColor(R.color.white));
		latitudeView.setContentPadding(margin, margin, margin, margin);
		longitudeView.setContentBackgroundColor(getResources().getColor(R.color.white));
		longitudeView.setContentPadding(margin, margin, margin, margin);
		addressView.setContentBackgroundColor(getResources().getColor(R.color.white));
		addressView.setContentPadding(margin, margin, margin, margin);
		streetView.setContentBackgroundColor(getResources().getColor(R.color.white));
		streetView.setContentPadding(margin, margin, margin, margin);
		
		// Binds each edit view to the matching field of locationInfo. refreshLocation later reads
		// the latitude and longitude values back from these fields.
		if(locationInfo != null){
			latitudeView.setCommonFieldInfo(locationInfo.getLatitudeField());
			longitudeView.setCommonFieldInfo(locationInfo.getLongitudeField());
			addressView.setCommonFieldInfo(locationInfo.getAddressField());
			streetView.setCommonFieldInfo(locationInfo.getStreetField());
		}
		
		locationBar = (LocationUpdateBar)findViewById(R.id.location_bar);
		
		titleBar.setLeftOperationClickListener(new LeftClickListener(this));
		locationBar.setOnClickListener(new LocationBarClickListener(this));
		searchBar.setSearchClickListener(new SearchClickListener(this, searchBar));
		titleBar.setRightOperationClickListener(new RightClickListener(this));
		
		// The address is placed in the search bar and the search runs at once, before the map
		// exists.
		if(StringUtils.isNotEmpty(searchAddress)){
			autoLocate = false;
			searchBar.setText(searchAddress);
			searchBar.performSearch();
		}
		
		// For example, "31.2,121.6" splits into two parts, which become the latitude and longitude
		// and turn autoLocate off. "31.2" or "1,2,3" do not split into exactly two parts and are
		// ignored.
		if(StringUtils.isNotEmpty(geoText)){
			String[] geos = geoText.split(",");
			if(geos != null && 2 == geos.length){
				autoLocate = false;
				locationInfo.setLatitude(geos[0]);
				locationInfo.setLongitude(geos[1]);
			}
		}
		
		// Below API 11 no map fragment is added, so showOnMap never draws anything.
		if(android.os.Build.VERSION.SDK_INT < 11){
			mapSupported = false;
		} else {
			mapSupported = true;
		}
		
		if(mapSupported){
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction tran = fm.beginTransaction();
			
			// The fragment is looked up by tag. When the activity is recreated, the fragment
			// manager restores the old fragment, and the lookup stops a second one from being
			// added.
			WccSupportMapFragment mapFragment = (WccSupportMapFragment) getSupportFragmentManager().findFragmentByTag(mapFragmentTag);
			if(null == mapFragment){
				tran.add(R.id.map_place_holder, new WccSupportMapFragment(), mapFragmentTag);
			}
			tran.commitAllowingStateLoss();
		}
		
		// Runs after the fields are bound and the geo coordinates are stored. If map is still null
		// at this point, showOnMap draws nothing.
		refreshLocation();	
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(UserSession.isLoggedIn(this) && UserSession.isStatisticsEnabled(this)){
			WccApplication.trackEvent("二维码制作-位置", "place");
		}
	}

	/**
	 * When the cached address is empty, performClick fires the location bar listener that onCreate
	 * set. This call therefore relies on that listener already being registered.
	 */
	final void refreshLocation(){
		AppUtils app = AppUtils.getInstance(getApplicationContext());
		Location location = app.location;
		String address = app.address;
		locationBar.setEnabled(true);
		if(StringUtils.isNotEmpty(address)){
			locationBar.showLoading("您的位置: " + address, false);
			if(autoLocate){
				addressView.setText(address);
			}
		} else {
			locationBar.showLoading("您的位置: 未知", false);
			locationBar.performClick();
		}
		
		// A non-empty geo text shows locationInfo's own coordinate fields. Otherwise the cached
		// device location is used, and without one a fixed point is used.
		if(locationInfo.getGeoText().length() != 0){
			latitudeView.setText(locationInfo.getLatitudeField().getValue());
			longitudeView.setText(locationInfo.getLongitudeField().getValue());
			showOnMap(locationInfo);
		} else if(location != null){
			latitudeView.setText(location.getLatitude() + "");
			longitudeView.setText(location.getLongitude() + "");
			LocationInfo info = new LocationInfo();
			info.setLatitude(location.getLatitude() + "");
			info.setLongitude(location.getLongitude() + "");
			showOnMap(info);
		} else {
			// no known location: fall back to a fixed default point
			LocationInfo info = new LocationInfo();
			info.setLatitude("31.20788");
			info.setLongitude("121.62621");
			showOnMap(info);
		}
	}
	
	/**
	 * Parses the latitude and longitude strings with DataConverter.parseDouble and clears the map
	 * so that only the new marker remains. It then centres the camera on the marker at zoom 14. It
	 * does nothing without map support, a map, or an info object.
	 */
	private void showOnMap(LocationInfo locationInfo){
		if(mapSupported && null != map && null != locationInfo){
			LatLng ll = new LatLng(DataConverter.parseDouble(locationInfo.getLatitudeField().getValue()), DataConverter.parseDouble(locationInfo.getLongitudeField().getValue()));
			map.clear();
			
			AMapUtil.addMarker(map, ll, R.drawable.qr_map_location_label);
			AMapUtil.moveCamera(map, ll, 14f);
		}
	}
	
	/**
	 * A bare coordinate has no known address, so both the address and street fields are blanked.
	 * map must already be set. A null point is ignored.
	 */
	void showPoint(LatLng ll){
		if(ll != null){
			latitudeView.setText("" + ll.latitude);
			longitudeView.setText("" + ll.longitude);
			addressView.setText("");
			streetView.setText("");
			map.clear();
			AMapUtil.addMarker(map, ll, R.drawable.qr_map_location_label);
			AMapUtil.moveCamera(map, ll, 14f);
		}
	}
	
	/**
	 * Keeps the address and street when they are non-empty and blanks them otherwise. It adds a
	 * marker and moves the camera without clearing the map first. map must already be set.
	 */
	void showPoint(LatLng ll, String address, String street){
		if(ll != null){
			latitudeView.setText("" + ll.latitude);
			longitudeView.setText("" + ll.longitude);
			if(StringUtils.isNotEmpty(address)){
				addressView.setText(address);
			} else {
				addressView.setText("");
			}
			if(StringUtils.isNotEmpty(street)){
				streetView.setText(street);
			} else {
				streetView.setText("");
			}
			AMapUtil.addMarker(map, ll, R.drawable.qr_map_location_label);
			AMapUtil.moveCamera(map, ll, 14f);
		}
	}
	
	/**
	 * The progress bar is shown before the asynchronous search starts. The result listener
	 * receives the query and the keyword it came from.
	 */
	void searchPoi(String keyword, String category, String city){
		titleBar.showProgressBar();
		PoiSearch.Query query = new PoiSearch.Query(keyword, category, city);
		query.setPageSize(pageSize);
		query.setPageNum(firstPage);
		PoiSearch search = new PoiSearch(context, query);
		search.setOnPoiSearchListener(new PoiSearchResultListener(this, query, keyword));
		search.searchPOIAsyn();
	}
	
	/**
	 * If cities is null, cityNames is left empty and no dialog is shown. Passing -1 to
	 * setSelectedIndex means no row is marked as selected.
	 */
	void showCityDialog(String keyword, List<SuggestionCity> cities){
		cityNames = new ArrayList<>();
		if(cities != null){
			int size = cities.size();
			for(int i = 0; i < size; i++){
				String cityName = cities.get(i).getCityName();
				cityNames.add(cityName);
			}
			cityDialog = new ListPickerDialog(context);
			cityDialog.setOnItemPickedListener(new CitySelectListener(this, keyword));
			cityDialog.setDialogTitle("请选择城市");
			cityDialog.setItems(cityNames);
			cityDialog.initList();
			cityDialog.setSelectedIndex(-1);
			cityDialog.show();
		}
	}
	
	/**
	 * titles is parallel to pois, and PoiSelectListener receives the same list, so a picked index
	 * refers to the matching PoiItem. A null list shows no dialog.
	 */
	void showPoiDialog(ArrayList<PoiItem> pois){
		List<String> titles = new ArrayList<>();
		if(pois != null){
			int size = pois.size();
			for(int i = 0; i < size; i++){
				titles.add(pois.get(i).getTitle());
			}
			poiDialog = new ListPickerDialog(context);
			poiDialog.setOnItemPickedListener(new PoiSelectListener(this, pois));
			poiDialog.setDialogTitle("请选择地址");
			poiDialog.setItems(titles);
			poiDialog.initList();
			poiDialog.setSelectedIndex(-1);
			poiDialog.show();
		}
	}
	
	/**
	 * Does nothing once map is set, so the map is initialised and its click and marker listeners
	 * are attached only once. If the fragment or its map is not ready yet, map stays null and a
	 * later call can try again.
	 */
	void setUpMapIfNeeded(){
		if(map == null){
			WccSupportMapFragment mapFragment = (WccSupportMapFragment) getSupportFragmentManager().findFragmentByTag(mapFragmentTag);
			if(mapFragment != null){
				map = mapFragment.getMap();
				if(map != null){
					AMapUtil.initMap(map);
					map.setOnMapClickListener(new MapClickListener(this));
					map.setOnMarkerClickListener(new MarkerClickListener(this));
				}
			}
		}
	}
	
	/**
	 * Marks the activity so that the next onPause removes the map fragment. It always returns
	 * true.
	 */
	boolean markFinishing(){
		finishing = true;
		return true;
	}
	
	@Override
	public final Handler getActivityHandler() {
		return handler;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// commitAllowingStateLoss lets the removal go through even if the instance state has
		// already been saved.
		if(finishing){
			FragmentManager fm = getSupportFragmentManager();
			WccSupportMapFragment mapFragment = (WccSupportMapFragment) fm.findFragmentByTag(mapFragmentTag);
			if(null != mapFragment){
				FragmentTransaction tran = fm.beginTransaction();
				tran.remove(mapFragment);
				tran.commitAllowingStateLoss();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back sets finishing before finish() so that onPause removes the map fragment. It returns
		// true to consume the key. All other keys get the default handling.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			finishing = true;
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
