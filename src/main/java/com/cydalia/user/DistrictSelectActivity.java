/*
 * Lists the districts under the parent region whose id arrives in the "P_Region_Id" extra, using
 * CityDataHelper to fill the districts list that feeds the adapter. Tapping a row goes through
 * DistrictItemClickListener, and returnDistrict hands the chosen district back as the
 * "AddrDistrict" extra with RESULT_OK.
 */
package com.cydalia.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CityDataHelper;
import com.cydalia.datacenter.CityInfo;
import com.cydalia.util.AppUtils;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 区县选择
 */
public class DistrictSelectActivity extends WccActivity {
	private WccTitleBar titleBar;

	private ListView listView;

	private DistrictAdapter adapter;

	WccApplication app;

	List<CityInfo> districts;

	/**
	 * A null district sets no result, and this method does not finish the activity either way.
	 */
	static void returnDistrict(DistrictSelectActivity activity, CityInfo district) {
		if (district != null) {
			Intent intent = new Intent();
			intent.putExtra("AddrDistrict", district);
			activity.setResult(Activity.RESULT_OK, intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.full_listcontainer2);

		app = (WccApplication) getApplication();

		titleBar = (WccTitleBar) findViewById(R.id.titleBar);
		titleBar.setTitle("选择区县");

		titleBar.setCurActivity(this);

		listView = (ListView) findViewById(R.id.pullRefreshListView);

		adapter = new DistrictAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new DistrictItemClickListener(this));

		Intent intent = getIntent();
		String region_Id = intent.getStringExtra("P_Region_Id");

		// A missing or empty region id leaves the list empty and shows no toast.
		if (StringUtils.isNotEmpty(region_Id)) {

			if (districts == null) {
				districts = new ArrayList<CityInfo>();
			} else {
				districts.clear();
			}
			CityDataHelper manager = CityDataHelper.getInstance(app);
			boolean gotData = manager.getCitysInfo(region_Id, districts);
			// The toast appears only when the lookup fails or finds zero districts, and the list
			// is then left empty.
			if (gotData && districts.size() > 0) {
				adapter.setItems(districts.toArray());
				adapter.notifyDataSetChanged();
				listView.setSelection(0);
			} else {
				AppUtils.showToast(app, "暂无区县信息");
			}
		}

	}

}
