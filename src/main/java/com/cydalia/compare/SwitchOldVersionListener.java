package com.cydalia.compare;

import android.content.Intent;
import android.view.View;

/** "切换旧版": the same barcode's compare result in the old screen, in place of this one. */
class SwitchOldVersionListener implements View.OnClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	SwitchOldVersionListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getIntent());
		intent.setClass(activity, CommodityCompareResultActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
