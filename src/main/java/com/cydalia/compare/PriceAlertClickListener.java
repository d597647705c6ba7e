/*
 * Opens CommentsActivity for the commodity on screen and passes the comment type, the commodity's
 * pkid as the topic id and its name as the topic name.
 */
package com.cydalia.compare;

import android.content.Intent;
import android.view.View;
import com.cydalia.datacenter.CommentsInfo;

/** The comments button (its badge counts them): the commodity's comments. */
class PriceAlertClickListener implements View.OnClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	PriceAlertClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, CommentsActivity.class);
		// These extra keys must match the ones CommentsActivity reads; CommodityNew selects the
		// commodity comment kind.
		intent.putExtra("CommentsType", CommentsInfo.CommentsType.CommodityNew);
		intent.putExtra("TopicId", activity.pkid);
		intent.putExtra("TopicName", activity.commodityName);
		activity.startActivity(intent);
	}
}
