/*
 * Lists brand promotions filtered by business area or landmark and by brand category, reusing the
 * list, paging and category loading from BrandBaseActivity. The area button opens
 * WccLandMarkActivity with the current choice. A changed result resets paging to page 1, reloads
 * the list, relabels the button and files a search report. area and bcName survive recreation
 * through the saved-state bundle and are cleared on resume when the selected city has changed.
 */
package com.cydalia.brand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.cydalia.R;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.Validator;
import com.cydalia.util.WccMapCache;

public class BrandSearchActivity extends BrandBaseActivity {
	
	private Button select_area;
	
	private String area;
	
	private String bcName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		if(savedInstanceState != null) {
			area = savedInstanceState.getString("area");
			bcName = savedInstanceState.getString("bcName");
		} else {
			this.area = null;
			this.bcName = null;
		}
		
		setContentView(R.layout.brand_search);
		
		findViews();
		setListeners();
		
		key = hashCode() + "@";
		type = 2;
		
		LoadBrandCates();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("area", area);
		outState.putString("bcName", bcName);
	}
	
	@Override
	protected void onResume() {
		
		String cur = BrandConfigure.getSelectedCityId(this);
		// The values are cleared before the button is relabelled and before super.onResume, so
		// after a city switch the button shows the default label instead of an area from the
		// previous city.
		if(!cur_city.equals(cur)) {
			area = null;
			bcName = null;
		}
		
		setAreaText();
		
		super.onResume();
	}
	
	private void findViews() {
		
		layout = (FrameLayout)findViewById(R.id.brand_search_list);
		
		select_area = (Button)findViewById(R.id.select_area);
		select_brand_type = (Spinner)findViewById(R.id.select_type);
		
		layout.addView(makeFailView(true, new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startGetData();				
			}
		}));		
	}
	
	private void setListeners() {
		select_area.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent it = new Intent(BrandSearchActivity.this, WccLandMarkActivity.class);
				it.putExtra("selected_area", area);
				it.putExtra("selected_bcname", bcName);
				startActivityForResult(it, 0);
			}
		});
		
		setBrandCatesListener(this);
	}
	
	/**
	 * Null-safe string equality: two nulls are equal, a single null is not, and otherwise
	 * String.equals decides. Examples: (null, null) gives true and ("A", null) gives false.
	 */
	private boolean isEqual(String str1, String str2) {
		
		boolean isEqual = false;
		
		if(str1 == null && str2 == null) {
			isEqual = true;
		} else {
			if(str1 == null && str2 != null) {
				isEqual = false;
			} else {
				if(str1 != null && str2 == null) {
					isEqual = false;
				} else {
					isEqual = str1.equals(str2) ? true : false;
				}
			}			
		}
		
		return isEqual;
	}
	
	private void setAreaText() {
		// Label precedence is landmark, then area, then a fixed default. Each is tested with
		// Validator.isEffective, so empty strings fall through to the next choice.
		if(Validator.isEffective(bcName)) {
			select_area.setText(bcName);
		} else {
			if(Validator.isEffective(area)) {
				select_area.setText(area);
			} else {
				select_area.setText("全部商区");
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==0 && resultCode==Activity.RESULT_OK && data!=null) {
			String sel_area = data.getStringExtra("selected_area");
			String sel_bcName = data.getStringExtra("selected_bcname");
			
			// Only a change in either value reloads and reports; picking the same area and
			// landmark again does nothing.
			if(!isEqual(sel_area, area) || !isEqual(sel_bcName, bcName)) {
				area = sel_area;
				bcName = sel_bcName;
				
				setAreaText();
				
				pageNum = 1;
				startGetData();
				
				// The report names the landmark when it is non-null, else the area, else null.
				// These are plain null checks, unlike the isEffective tests in setAreaText.
				String where = null;
				if(bcName != null) {
					where = bcName;
				} else {
					if(area != null) {
						where = area;
					}
				}
				
				WccReportManager reportMgr = WccReportManager.getInstance(this);
				reportMgr.addReport(this, "Search.Business", "NewPromotion", where, BrandConfigure.getSelectedCityId(this));
			}
		}
	}
	
	@Override
	protected void startGetData() {
		WccMapCache args = prepareArgs();
		
		if(brand_type != null)
			args.put("BrandCate", brand_type);
		// District and LandMark are each added only when set, so both can be sent together.
		if(area != null)
			args.put("District", area);
		if(bcName != null)
			args.put("LandMark", bcName);

		startGetDataThread(args);
	}
	
	@Override
	protected void onDestroy() {
		// Frees the categories cached under this instance's key before the base teardown runs.
		dataprovider.freeBrandCates(key);
		super.onDestroy();
	}
}
