package com.cydalia.mart;

import android.view.KeyEvent;
import android.view.View;

/** The title bar's back button: as the back key, to the mart main screen. */
class StoreBackClickListener implements View.OnClickListener {
	final MartListActivity activity;

	StoreBackClickListener(MartListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
