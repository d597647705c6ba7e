package com.cydalia.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.datacenter.BasicItem;
import com.cydalia.mall.MallDetailActivity;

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
			PearlBaseInfo pearl = new PearlBaseInfo();
			pearl.setPearlId1(goods.getId());
			pearl.setPearlId2(goods.getProductId());
			pearl.setPearlName(goods.getName());
			activity.startActivity(new Intent(activity, MallDetailActivity.class).putExtra("pearlbase_info", pearl));
		} else if (item instanceof PearlBaseInfo) {
			// a goods found: the server names it by its goods id (pkid)
			PearlBaseInfo found = (PearlBaseInfo) item;
			PearlBaseInfo pearl = new PearlBaseInfo();
			pearl.setPearlId1(found.getPearlId2());
			pearl.setPearlName(found.getPearlName());
			activity.startActivity(new Intent(activity, MallDetailActivity.class).putExtra("pearlbase_info", pearl));
		}
	}
}
