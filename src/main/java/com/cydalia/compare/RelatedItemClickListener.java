/*
 * Opens a new compare result screen for the tapped related commodity, placing another
 * CommodityCompareResultLifestyleActivity on top of the current one.
 */
package com.cydalia.compare;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydalia.datacenter.MallGroupInfo;

/** A related commodity: its own compare result. */
class RelatedItemClickListener implements AdapterView.OnItemClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	RelatedItemClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used as an index into relatedList.
		MallGroupInfo info = activity.relatedList.get(position);
		Intent intent = new Intent(activity, CommodityCompareResultLifestyleActivity.class);
		// The new screen gets the related item's id and barcode under the keys pkid_result and
		// scan_result.
		intent.putExtra("pkid_result", info.getId());
		intent.putExtra("scan_result", info.getBarcode());
		activity.startActivity(intent);
	}
}
