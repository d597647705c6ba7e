/*
 * A two-level picker that shows provinces first (level 1) and then the cities of the tapped
 * province (level 2). Both levels share one cities list, which is refilled in place. returnCity
 * hands the chosen CityInfo back as the "AddrCity" extra with RESULT_OK. The "from" extra only
 * decides whether the page view is tracked.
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
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择所在城（市）
 */
public class MallCitySelectedActivity extends WccActivity {

	WccTitleBar titleBar;

	ListView listView;

	CityAdapter adapter;

	WccApplication app;

	List<CityInfo> cities;

	/**
	 * 1 while provinces are shown and 2 once showCities has switched to cities; onCreate resets it
	 * to 1.
	 */
	int level = 1;
	private String from;

	/**
	 * position must index the current list. The parent id is read before clear(), which removes
	 * that entry. The getCitysInfo result is ignored, so a province with no cities shows an empty
	 * list at level 2.
	 */
	static void showCities(MallCitySelectedActivity activity, int position) {
		if (activity.cities != null) {
			String parentId = activity.cities.get(position).getId();
			activity.cities.clear();
			CityDataHelper.getInstance(activity.app).getCitysInfo(parentId, activity.cities);
			activity.titleBar.setTitle("选择城市");
			activity.level = 2;
			activity.adapter.setItems(activity.cities.toArray());
			activity.adapter.notifyDataSetChanged();
			activity.listView.setSelection(0);
		}
	}

	/**
	 * A null city sets no result, and this method does not finish the activity either way.
	 */
	static void returnCity(MallCitySelectedActivity activity, CityInfo city) {
		if (city != null) {
			Intent intent = new Intent();
			intent.putExtra("AddrCity", city);
			activity.setResult(Activity.RESULT_OK, intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list_layout);

		app = (WccApplication) getApplication();

		from = getIntent().getStringExtra("from");
		titleBar = (WccTitleBar) findViewById(R.id.titleBar);
		titleBar.setTitle("选择省份");

		titleBar.setCurActivity(this);

		listView = (ListView) findViewById(R.id.city_list);
		adapter = new CityAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CityItemClickListener(this));

		// The list is reset to empty before the provinces are added, so the adapter never holds
		// stale rows.
		if (cities == null) {
			cities = new ArrayList<CityInfo>();
		} else {
			cities.clear();
		}
		CityDataHelper manager = CityDataHelper.getInstance(app);
		// The provinces are loaded into the same list that showCities later reuses for cities.
		manager.GetProvincesInfo(cities);
		level = 1;
		adapter.setItems(cities.toArray());
		adapter.notifyDataSetChanged();
		listView.setSelection(0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isStatisticsSkipped()) {
			// The page is tracked only when the "from" extra equals "ContactAddrEditActivity" and
			// statistics are not skipped.
			if ("ContactAddrEditActivity".equals(from)) {
				WccApplication.trackPage("电商-选择城市", "city");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
