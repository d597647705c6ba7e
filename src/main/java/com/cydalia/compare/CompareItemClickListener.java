/*
 * Opens the tapped group's buy link in the app's web view, titled with the group's name.
 */
package com.cydalia.compare;

import android.view.View;
import android.widget.AdapterView;

import com.cydalia.datacenter.MallGroupInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;

/** A compared group: its page to buy at, when it names one. */
class CompareItemClickListener implements AdapterView.OnItemClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	CompareItemClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes compareList directly, so the list the adapter shows must match it.
		MallGroupInfo info = activity.compareList.get(position);
		// Rows without a link that passes the URL check ignore the tap.
		if (Validator.IsUrl(info.getBuyLink())) {
			HardWare.startWccWebView(info.getBuyLink(), info.getName(), activity);
		}
	}
}
