/*
 * Opens an online mall's buy page when the user taps its row, finding the mall by the tapped
 * position in the activity's online mall list.
 */
package com.cydalia.compare;

import android.view.View;
import android.widget.AdapterView;

import com.cydalia.datacenter.MallGroupInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;

/** An online mall: its page to buy at, when it names one. */
class OnlineMallItemClickListener implements AdapterView.OnItemClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	OnlineMallItemClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used directly as an index into onlineMallList.
		MallGroupInfo info = activity.onlineMallList.get(position);
		// A row whose buy link Validator.IsUrl rejects does nothing on tap.
		if (Validator.IsUrl(info.getBuyLink())) {
			HardWare.startWccWebView(info.getBuyLink(), info.getName(), activity);
		}
	}
}
