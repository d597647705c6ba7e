package com.cydalia.exposure;

import android.content.Intent;
import android.view.View;

/** "去曝光栏看看": opens the exposure main screen, where news are read. */
class GoExposureClickListener implements View.OnClickListener {
	final ExposureMyFragment fragment;

	GoExposureClickListener(ExposureMyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.context, ExposureMainActivity.class));
	}
}
