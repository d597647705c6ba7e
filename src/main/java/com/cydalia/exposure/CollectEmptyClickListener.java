package com.cydalia.exposure;

import android.view.View;

/** The empty collected news tapped: asks for its first page again. */
class CollectEmptyClickListener implements View.OnClickListener {
	final ExposureMyFragment fragment;

	CollectEmptyClickListener(ExposureMyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadCollectPage(1);
	}
}
