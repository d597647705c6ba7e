package com.cydalia.compare;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydalia.datacenter.MallGroupInfo;

/** A store group of the result (no nearby ones): a city's row (type "3") asks for that city's stores, another shows the commodity's prices in its stores. */
class StoreFallbackItemClickListener implements AdapterView.OnItemClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	StoreFallbackItemClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MallGroupInfo info = activity.storeListFallback.get(position);
		if ("3".equals(info.getType())) {
			activity.requestCityStores(info.getCityId(), activity.pkid);
		} else {
			openStorePrices(activity, info);
		}
	}

	static void openStorePrices(CommodityCompareResultLifestyleActivity activity, MallGroupInfo info) {
		Intent intent = new Intent(activity, StorePriceActivity.class);
		intent.putExtra("pk_id", activity.pkid);
		intent.putExtra("mall_id", info.getId());
		intent.putExtra("cityId", info.getCityId());
		intent.putExtra("img_url", activity.commodityInfo.getImageUrl());
		activity.startActivity(intent);
	}
}
