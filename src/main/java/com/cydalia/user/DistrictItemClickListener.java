/*
 * Takes the CityInfo at the tapped position from the list's adapter and passes it to
 * DistrictSelectActivity.returnDistrict. It then finishes the activity, so a single tap ends the
 * selection.
 */
package com.cydalia.user;

import android.view.View;
import android.widget.AdapterView;

import com.cydalia.datacenter.CityInfo;

/** The district tapped is the screen's answer, and the screen closes. */
class DistrictItemClickListener implements AdapterView.OnItemClickListener {
	final DistrictSelectActivity activity;

	DistrictItemClickListener(DistrictSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DistrictSelectActivity.returnDistrict(activity, (CityInfo) parent.getItemAtPosition(position));
		activity.finish();
	}
}
