/*
 * Lists the stores passed in the launching Intent as a titled column of rows, one per StoreInfo.
 * onCreate reads the device location first, then binds views, reads the extras and builds the
 * rows; setInfo needs both the stores from getData and the coordinates from the location step.
 * With a location, the stores are sorted and each row shows a distance. Tapping a row whose store
 * has usable coordinates opens StoreMapActivity for that store, and every tap records a click
 * report.
 */
package com.cydalia.brand;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.map.StoreMapActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.util.Collections;
import java.util.List;

public class PearlDetailActivity extends WccActivity {

	private String TAG = "PearlDetailActivity";
	private Context context = this;

	private LinearLayout subjects_layout;
	private List<StoreInfo> stores;
	private LayoutInflater inflater;
	private WccTitleBar titlebar;
	
	private String brandName;
	
	/**
	 * A value of -1 marks that no location was available; setInfo tests only curlat against it.
	 */
	private double curlat = -1;
	private double curlng = -1;
	
	private boolean checkStoreDetail = true; //热门专题是否需要获取详情
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail_info);
	    
		Location location = HardWare.getInstance(this).getCurLocation();
		if(location != null)
		{
			curlat = location.getLatitude();
			curlng = location.getLongitude();
		}
		
		findViews();
		setListeners();
		 
		getData();
		setInfo();
	  
	}

	@Override
	protected void onResume() {   
		super.onResume();
	}

	private void getData() {
		Intent data = getIntent();
		stores = data.getParcelableArrayListExtra("brand_store");
		brandName = data.getStringExtra("brand_name");	
		// Passed on to StoreMapActivity; when the extra is missing, the field's default of true is
		// replaced by false.
		checkStoreDetail = data
				.getBooleanExtra("checkStoreDetail", false);
		
		 
	}

	private void findViews() {
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle("适用门店");
		titlebar.setCurActivity(this);
		
		subjects_layout = (LinearLayout) findViewById(R.id.goods_subjects_layout);
	}

	private void setListeners() {

	}

	private void setInfo() {
		try {
			if (null == inflater)
				inflater = LayoutInflater.from(this); 
			// A null or empty store list hides the whole container instead of showing an empty
			// title.
			if (null != stores &&  stores.size() > 0) {
				LinearLayout subject_layout = (LinearLayout) inflater
						.inflate(R.layout.wcc_topic_subject1, null); 
				
				TextView subject_title = (TextView) subject_layout.findViewById(R.id.topic_subject_title);
				if(curlat != -1){
					// StoreInfo's static user location is set before the sort and before
					// getDistanceCN is read in the loop.
					StoreInfo.setUserLocation(curlat, curlng);
					Collections.sort(stores);
				}
				int len = stores.size();
				// Three stores give the title "适用门店(3家)".
				subject_title.setText("适用门店("+len+"家)");
				for (int j = 0; j < len; j++) {
					final StoreInfo store = stores.get(j);
					LinearLayout subject_item_layout = (LinearLayout) inflater
							.inflate(R.layout.wcc_topic_subject_item1, null);
					TextView subject_item_title = (TextView) subject_item_layout
							.findViewById(R.id.subject_item_title);
					TextView subject_item_time = (TextView) subject_item_layout
							.findViewById(R.id.subject_item_time);
					View rl_subject_item = subject_item_layout.findViewById(R.id.lL_topic_subject_item);
					WccImageView   image = (WccImageView) subject_item_layout.findViewById(R.id.subject_item_image);
					image.setImageResource(R.drawable.icon_location_2);
					subject_item_title.setText(store.getName()); 
					// Without a location, the distance text is left empty.
					if(curlat == -1)
						subject_item_time.setText("");
					else
						subject_item_time.setText(store.getDistanceCN());
					
					// The store is stored on the row as its tag, and the click handler reads it
					// back from there.
					rl_subject_item.setTag(store);
					rl_subject_item.setOnClickListener(new View.OnClickListener() { 
						@Override
						public void onClick(View v) {
							StoreInfo store = (StoreInfo)v.getTag();
							try{
								// The map opens only when both coordinates are effective. The
								// click report below is sent either way, including after an
								// OutOfMemoryError.
								if(Validator.isEffective(store.getLat())
										&& Validator.isEffective(store.getLng())){
									Intent intent = new Intent(PearlDetailActivity.this, StoreMapActivity.class);
									intent.putExtra("brand_store", store); 
									intent.putExtra("brand_name", brandName);	
									intent.putExtra("checkDetail", checkStoreDetail);
									PearlDetailActivity.this.startActivity(intent);
								}
							}catch(OutOfMemoryError e){
								e.printStackTrace();
								Toast.makeText(PearlDetailActivity.this, "警告！当前系统可用内存不足...无法打开地图！", Toast.LENGTH_SHORT).show();
							}
							WccReportManager.getInstance(PearlDetailActivity.
									this).addReport(PearlDetailActivity.this, "Click.Address", "NewPromotion", 
											store.getId(), BrandConfigure.getSelectedCityId(PearlDetailActivity.this));
						}
					});
					subject_layout.addView(subject_item_layout);
					// A divider follows every row, including the last.
					subject_layout.addView(getViewLine());
					
				}
				subjects_layout.addView(subject_layout);
			}else{
				subjects_layout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building the list closes the screen.
			finish();
		}
	} 
	
	/**
	 * Builds a full-width divider one pixel high, coloured wcc_color_2.
	 */
	private View getViewLine(){
		View view = new View(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		view.setLayoutParams(lp);
		view.setBackgroundColor(context.getResources().getColor(
				R.color.wcc_color_2));
		return view;
	}
	
	@Override
	protected void onDestroy() { 
		// Rows are removed before the superclass teardown.
		subjects_layout.removeAllViews();
		super.onDestroy();
	}
 

}
