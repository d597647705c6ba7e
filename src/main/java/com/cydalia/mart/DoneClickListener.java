package com.cydalia.mart;

import android.view.KeyEvent;
import android.view.View;

/** "完成": the chosen stores are kept for the city, and the mart main screen shows them. */
class DoneClickListener implements View.OnClickListener {
	final MartListActivity activity;

	DoneClickListener(MartListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.stores != null)
			MartListActivity.saveStores(activity.stores, activity.context, activity.cityCode);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
