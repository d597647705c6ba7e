/*
 * Click handler whose static open() is shared with the brand title's listener. It prefers the
 * registration's qualifications screen, passing FranchiserId and pkid, and falls back to the topic
 * detail screen with topicId.
 */
package com.cydalia.compare;

import android.content.Intent;
import android.view.View;

import com.cydalia.exposure.ExposureTopicDetailActivity;

/** The brand line: the registration's qualifications, or else the topic it names. */
class BrandClickListener implements View.OnClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	BrandClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		open(activity);
	}

	static void open(CommodityCompareResultLifestyleActivity activity) {
		Intent intent = null;
		if (activity.registrationInfo != null) {
			intent = new Intent(activity, CommodityQualisActivity.class);
			intent.putExtra("FranchiserId", activity.registrationInfo.getId());
			intent.putExtra("pkid", activity.pkid);
		} else if (activity.topicInfo != null) {
			intent = new Intent(activity, ExposureTopicDetailActivity.class);
			intent.putExtra("topicId", activity.topicInfo.getTopicId());
		}
		// When neither a registration nor a topic is loaded, the click does nothing.
		if (intent != null) {
			activity.startActivity(intent);
		}
	}
}
