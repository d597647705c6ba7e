/*
 * Shows brand promotions near the user, filtered by a distance spinner and a brand category
 * spinner, on top of the list and paging machinery inherited from BrandBaseActivity. onCreate
 * restores or defaults the distance, sets key and type, wires the views and listeners, and loads
 * the categories last. A distance change resets paging to page 1 and calls startGetData, which
 * adds the distance, a fixed sort type and any chosen category to the base request arguments.
 */
package com.cydalia.brand;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.cydalia.R;
import com.cydalia.util.WccMapCache;

public class BrandNearbyActivity extends BrandBaseActivity {
	
	private Spinner select_distance;
	
	private int last_distance_pos = 0;
	
	private String distance;
	
	/**
	 * Display labels matched by index: label i corresponds to real_distances[i], the value
	 * actually sent as Distance.
	 */
	private String[] distances = {"500米", "1公里", "2公里", "5公里", "10公里", "20公里"};
	
	private String[] real_distances = {"0.5", "1", "2", "5", "10", "20"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(savedInstanceState != null) {
			distance = savedInstanceState.getString("distance");
			last_distance_pos = savedInstanceState.getInt("last_distance_pos");
		} else {
			// With no saved state the default is the last and widest entry, index 5, whose value
			// is "20".
			last_distance_pos = real_distances.length - 1;
			distance = real_distances[real_distances.length - 1];
		}
		
		setContentView(R.layout.brand_nearby);
		
		key = hashCode() + "@";
		type = 3;
		
		findViews();
		setListeners();
		
		LoadBrandCates();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("distance", distance);
		outState.putInt("last_distance_pos", last_distance_pos);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	private void findViews() {
		layout = (FrameLayout)findViewById(R.id.brand_nearby_list);
		select_distance = (Spinner)findViewById(R.id.select_distance);
		select_brand_type = (Spinner)findViewById(R.id.select_brand_type);
		
		layout.addView(makeFailView(true, new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startGetData();				
			}
		}));		
	}
	
	private void setListeners() {
		ArrayAdapter<String> distance_adapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, distances);
		distance_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		select_distance.setAdapter(distance_adapter);
		select_distance.setSelection(last_distance_pos, false);
		select_distance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only a different position reloads, so a callback for the index that is already
				// selected, including the one restored in onCreate, leaves the list untouched.
				if(last_distance_pos != position) {
					last_distance_pos = position;
					distance = real_distances[position];
					pageNum = 1;
					startGetData();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		setBrandCatesListener(this);
	}
	
	@Override
	protected void startGetData() {
		WccMapCache args = prepareArgs();
		args.put("Distance", distance);
		args.put("SortType", "1");
		
		if(brand_type != null)
			args.put("BrandCate", brand_type);

		startGetDataThread(args);
	}
	
	@Override
	protected void onDestroy() {
		// Releases the categories cached under this instance's key before the base teardown runs.
		dataprovider.freeBrandCates(key);
		super.onDestroy();
	}	
}
