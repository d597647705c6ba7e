package com.cydalia.compare;

import android.view.View;

/** Taps on the no-name page's background stay on it: the result screen that it covers gets none. */
class ContainerClickListener implements View.OnClickListener {
	final CompareNoNameFragment fragment;

	ContainerClickListener(CompareNoNameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
	}
}
