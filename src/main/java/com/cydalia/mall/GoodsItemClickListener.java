/*
 * Opens the detail screen for the clicked row of any adapter view, building the intent from the
 * row's BasicItem id, product id and name.
 */
package com.cydalia.mall;

import android.view.View;
import android.widget.AdapterView;

import com.cydalia.datacenter.BasicItem;

/** A goods of a list: its detail. */
class GoodsItemClickListener implements AdapterView.OnItemClickListener {
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows whose item is not a BasicItem, null included, are ignored.
		if (item instanceof BasicItem) {
			BasicItem goods = (BasicItem) item;
			parent.getContext().startActivity(GoodsDetailIntent.of(parent.getContext(), goods.getId(), goods.getProductId(), goods.getName()));
		}
	}
}
