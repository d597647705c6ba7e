package com.cydalia.compare;

import android.view.View;

import com.cydalia.datacenter.MallGroupInfo;

import java.util.List;

/**
 * A distance chosen for the nearby stores (5 km; 10 and 15 km extend it): lists the stores within
 * it (all of them for 15 km), the first displayCount of them, as the compare result did.
 */
class Distance5ClickListener implements View.OnClickListener {

	private final CommodityCompareResultLifestyleActivity activity;
	private final int radius;

	Distance5ClickListener(CommodityCompareResultLifestyleActivity activity) {
		this(activity, 5);
	}

	Distance5ClickListener(CommodityCompareResultLifestyleActivity activity, int radius) {
		this.activity = activity;
		this.radius = radius;
	}

	@Override
	public void onClick(View v) {
		List<MallGroupInfo> stores = radius == 5 ? activity.nearbyStoreList5 : radius == 10 ? activity.nearbyStoreList10 : activity.mallGroupList;
		if (stores == null) {
			return;
		}
		activity.nearbyRadius = radius;
		activity.nearbyStoreList = stores;
		activity.distance5Text.setSelected(radius == 5);
		activity.distance10Text.setSelected(radius == 10);
		activity.distance15Text.setSelected(radius == 15);
		activity.distanceText.setText(radius + "公里内");
		activity.storeCountText.setText("实体超市  共" + stores.size() + "家");
		int displayCount = activity.compareResult.getDefaultNum();
		activity.storeAdapter.setData(stores.size() > displayCount ? stores.subList(0, displayCount) : stores);
		activity.storeAdapter.notifyDataSetChanged();
	}
}
