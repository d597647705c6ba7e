package com.cydalia.user;

/** The rows of the district list: one name each, as the city list's. */
class DistrictAdapter extends CityAdapter {

	DistrictAdapter(DistrictSelectActivity activity) {
		super(activity);
	}
}
