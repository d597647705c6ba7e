package com.cydalia.mart;

import android.content.Intent;
import android.view.View;

import com.cydalia.MainActivity;

/** The title's "首页" goes back to the old main screen. */
class HomeClickListener implements View.OnClickListener {
	final MartMapFragment fragment;

	HomeClickListener(MartMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		fragment.getActivity().finish();
	}
}
