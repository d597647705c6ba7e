package com.cydalia.user;

import android.view.View;
import android.widget.AdapterView;

import com.cydalia.datacenter.CityInfo;

/** A province tapped shows its cities; a city tapped is the screen's answer, and the screen closes. */
class CityItemClickListener implements AdapterView.OnItemClickListener {
	final MallCitySelectedActivity activity;

	CityItemClickListener(MallCitySelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.level == 1) {
			MallCitySelectedActivity.showCities(activity, position);
		} else {
			MallCitySelectedActivity.returnCity(activity, (CityInfo) parent.getItemAtPosition(position));
			activity.finish();
		}
	}
}
