/*
 * Passes a tap on the scan control to the activity's openScanner and leaves the scanning flow to
 * the activity.
 */
package com.cydalia.compare;

import android.view.View;

/** "扫描": the scanner. */
class ScanClickListener implements View.OnClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	ScanClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openScanner();
	}
}
