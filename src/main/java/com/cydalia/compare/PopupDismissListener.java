package com.cydalia.compare;

import android.widget.PopupWindow;

/** The pop-up closed: it is shown once, so the screen lets it go. */
class PopupDismissListener implements PopupWindow.OnDismissListener {

	private final CommodityCompareResultLifestyleActivity activity;

	PopupDismissListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.popupWindow = null;
	}
}
