/*
 * Shows the stores passed in the launching intent as custom-drawn markers on an AMap map, centred
 * on the device's location or a fallback point. onCreate reads the title and store list and
 * resolves the location. onStart attaches the map fragment by tag. onResume fetches the map,
 * configures it, places the current-position marker and camera, then starts a task whose
 * onPostExecute adds one marker per store on the UI thread. Each store marker carries its
 * StoreInfo, which onMarkerClick reads back to open StoreMapActivity for that store.
 */
package com.cydalia.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.cydalia.AsyncTaskManager;
import com.cydalia.R;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.util.AMapUtil;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WccStoresMapActivity extends FragmentActivity implements AMap.OnMarkerClickListener{

    private final String TAG = WccStoresMapActivity.class.getSimpleName();
    private final String fragmentTag = SupportMapFragment.class.getName();
    private WccTitleBar titleBar;
    private String title;
    private List<StoreInfo> stores;
    private ArrayList<StoreInfo> storeInfos;
    /**
     * Alias for the activity itself, used for view inflation, the location lookup and the click
     * intent.
     */
    private Context context = this;
    
    
    /**
     * Fallback coordinates for curPoint; getCurLocation overwrites them when the device reports a
     * location.
     */
    private double curlat = 32.6;    
    private double curlng = 121.6 ; 
    
    /**
     * Map centre and position of the plain marker; built in onCreate before onResume first reads
     * it.
     */
    private LatLng curPoint;
    private AMap aMap ;
    
	@Override
    protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wccmap);
    	Intent intent = getIntent();
    	title = intent.getStringExtra("map_title");
    	storeInfos = intent.getParcelableArrayListExtra("map_data");
    	// The intent's list is copied into a separate list, and onDestroy clears both.
    	if(stores == null)
    	{
    		stores = new ArrayList<StoreInfo>();
    		stores.addAll((Collection<? extends StoreInfo>) storeInfos );
    	}
    	
		titleBar = (WccTitleBar)findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle(title);
		
        curPoint = new LatLng(curlat, curlng);
        getCurLocation();
    }
	
	@Override
	protected void onStart() {
		super.onStart();
	    // Looking the fragment up by tag reuses one the framework restored instead of adding a
	    // second; commitAllowingStateLoss lets the commit run even after state was saved.
	    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
		if (mapFragment == null) {
			mapFragment = new SupportMapFragment();
			ft.add(R.id.wcc_map, mapFragment, fragmentTag);
		}
		ft.commitAllowingStateLoss();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Before Honeycomb onPause removes the fragment, so the map is fetched and set up again on
		// every resume; on later versions only the first resume that finds the fragment does this.
		// If the fragment is not found, aMap stays null and a later resume tries again.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || aMap == null) {
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
			if (mapFragment != null) {
				aMap = mapFragment.getMap();
				AMapUtil.setUpMap(aMap, true, true, false, true, false,false);
				aMap.setOnMarkerClickListener(this);
				
				// This marker gets no attached object, so onMarkerClick returns false for it.
				AMapUtil.addMarker(aMap, curPoint, R.drawable.marker);
				AMapUtil.moveCamera(aMap, curPoint,12.0F);
				
				// Store markers are added only after the map has been configured above.
				LoadMapAsyncTask loadMapAsyncTask = new LoadMapAsyncTask();
				AsyncTaskManager.executeAsyncTask(loadMapAsyncTask,null,null);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors the pre-Honeycomb branch in onResume, which rebuilds the map after this removal.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			FragmentTransaction v4ft = getSupportFragmentManager().beginTransaction();
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
			if (mapFragment != null) {
				v4ft.remove(mapFragment);
			}
			v4ft.commitAllowingStateLoss();
		}
		
	}

	/**
	 * When no location is available, curPoint keeps its previous value, the fallback coordinates
	 * on first use.
	 */
	private void getCurLocation() {
		Location location = HardWare.getInstance(context).getCurLocation();
    	if ( location != null )
    	{
    		curlat = location.getLatitude();
    		curlng = location.getLongitude();
    		curPoint = new LatLng(curlat,curlng);
    	}
	}
	
	/**
	 * The background step only sets the worker thread's priority and returns null; the markers are
	 * built in onPostExecute, which runs on the UI thread.
	 */
	private class LoadMapAsyncTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			try {
				android.os.Process.setThreadPriority(6);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				updatemapOverlays();
			} catch(Exception exception){
				exception.printStackTrace();
			}
		}
	}

    /**
     * Each store becomes a marker whose icon is a bitmap rendered from an inflated view showing
     * brand name and price, and setObject stores the StoreInfo so the click handler can recover
     * it. A null or empty list adds no markers.
     */
    private void updatemapOverlays() {
        if (stores == null || stores.size() < 1 ) {
            return;
        }
        
        for( StoreInfo store : stores ){
        	String brandName = store.getBrandName();
        	String price = store.getDecimalPrice();
        	double lat = store.getDoubleLat();
        	double lng = store.getDoubleLng();
        	aMap.addMarker(new MarkerOptions()
            .position(new LatLng(lat,lng))
            .icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getMarkerView(brandName, price))))
          )
          .setObject(store);
        	
        }
    }
    
    /**
     * Measuring with UNSPECIFIED lets the detached view take its natural size, and layout at the
     * origin gives it those bounds; without both steps its size would be zero and the drawing
     * cache would have nothing to render.
     */
    private Bitmap getViewBitmap(View addViewContent) {  
        addViewContent.measure(  
                        View.MeasureSpec.makeMeasureSpec(0,   
                                        View.MeasureSpec.UNSPECIFIED),   
                        View.MeasureSpec.makeMeasureSpec(0,   
                                        View.MeasureSpec.UNSPECIFIED));  
  
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),   
                        addViewContent.getMeasuredHeight());  

        addViewContent.buildDrawingCache();  
        Bitmap cacheBitmap = addViewContent.getDrawingCache();  
  
        return cacheBitmap;  
    }

    /**
     * A value failing Validator.isEffective leaves that TextView with whatever text the layout
     * gives it.
     */
    private View getMarkerView(String striptle, String snippet) {
        View view =  LayoutInflater.from(context).inflate(
                R.layout.wccnewoverlay, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        
        if(Validator.isEffective(striptle) ){
        	tvName.setText(striptle);
        }
        if(Validator.isEffective(snippet) ){
        	tvPrice.setText( snippet) ;
        }
        
        return view;
    }

	/**
	 * Returning true marks the click as handled; a marker with no attached store, such as the
	 * current-position one, returns false and is left to the map.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		
		StoreInfo storeInfo = (StoreInfo)marker.getObject();
		if(storeInfo == null)
			return false;
		
		String strBrandName = storeInfo.getBrandName();
        Intent storemapActivity = new Intent(context, StoreMapActivity.class);
        storemapActivity.putExtra("brand_store", storeInfo); 
        storemapActivity.putExtra("brand_name", strBrandName);

    	startActivity(storemapActivity); 
		return true;
	}

	/**
	 * Both store lists are emptied and all markers are removed from the map.
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if (storeInfos != null)
        {
         	storeInfos.clear();
        }
		if (stores != null) 
        { 
        	stores.clear(); 
        } 
		if (aMap != null) 
        { 
        	aMap.clear(); 
        } 
	}

	



}
