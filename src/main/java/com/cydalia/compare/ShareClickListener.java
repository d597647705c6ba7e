/*
 * Shares the commodity's name and barcode as plain text through the system chooser, which is
 * titled 分享.
 */
package com.cydalia.compare;

import android.content.Intent;
import android.view.View;

/** "分享": the commodity's name and barcode, to the apps that share text. */
class ShareClickListener implements View.OnClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	ShareClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The name and barcode are joined by a single space; a null field appears as the text
		// null.
		intent.putExtra(Intent.EXTRA_TEXT, activity.commodityName + " " + activity.barcode);
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
}
