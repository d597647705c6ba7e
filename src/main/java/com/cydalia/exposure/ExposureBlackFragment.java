/*
 * Black-list screen: sets tag 29 before attaching and returns exposure type 0 for every request.
 */
package com.cydalia.exposure;

import android.app.Activity;

public class ExposureBlackFragment extends AbstractExposureFragment {

	@Override
	public void onAttach(Activity activity) {
		TAG = "ExposureBlackFragment";
		setActTag(29);
		super.onAttach(activity);
	}
	
	@Override
	protected int getExposureType() {
		// 0代表黑榜
		return 0;
	}
}
