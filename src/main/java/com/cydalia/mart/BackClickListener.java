package com.cydalia.mart;

import android.view.View;

/** The title's "返回" closes the screen that holds the store map. */
class BackClickListener implements View.OnClickListener {
	final MartMapFragment fragment;

	BackClickListener(MartMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
