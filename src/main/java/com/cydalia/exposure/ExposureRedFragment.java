/*
 * Red-list screen: sets tag 30 before attaching and returns exposure type 1 for every request.
 */
package com.cydalia.exposure;

import android.app.Activity;

public class ExposureRedFragment extends AbstractExposureFragment {

	@Override
	public void onAttach(Activity activity) {
		TAG = "ExposureRedFragment";
		setActTag(30);
		super.onAttach(activity);
	}
	
	@Override
	protected int getExposureType() {
		// 1代表红榜
		return 1;
	}
}
