package com.cydalia.search;

import android.view.View;
import android.widget.AdapterView;

import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.datacenter.BasicItem;
import com.cydalia.mall.GoodsDetailIntent;

/** A goods of the results: its detail in the mall. */
class ResultItemClickListener implements AdapterView.OnItemClickListener {
	private final MallSearchResultActivity activity;

	ResultItemClickListener(MallSearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof BasicItem) {
			BasicItem goods = (BasicItem) item;
			activity.startActivity(GoodsDetailIntent.of(activity, goods.getId(), goods.getProductId(), goods.getName()));
		} else if (item instanceof PearlBaseInfo) {
			// a goods found: the server names it by its goods id (pkid)
			PearlBaseInfo found = (PearlBaseInfo) item;
			activity.startActivity(GoodsDetailIntent.of(activity, found.getPearlId2(), null, found.getPearlName()));
		}
	}
}
