package com.cydalia.mall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Back to the mall's main screen at one of its tabs (1 home, 5 orders), closing the screen.
 */
class MallTabOpenListener implements View.OnClickListener {
	private final Activity activity;
	private final int tab;

	MallTabOpenListener(Activity activity, int tab) {
		this.activity = activity;
		this.tab = tab;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MallMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("backTag", tab);
		MallMainActivity.setPendingTab(tab);
		activity.startActivity(intent);
		activity.finish();
	}
}
