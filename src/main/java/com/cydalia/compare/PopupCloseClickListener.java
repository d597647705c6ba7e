/*
 * Closes the activity's pop-up window when its close control is tapped. It relies on popupWindow
 * still being set, and PopupDismissListener clears that field once the pop-up closes.
 */
package com.cydalia.compare;

import android.view.View;

/** The pop-up's close. */
class PopupCloseClickListener implements View.OnClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	PopupCloseClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupWindow.dismiss();
	}
}
