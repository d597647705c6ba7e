/*
 * Lists the PriceRankItem objects in items as plain TextViews, one line each, and shows the
 * activity's selectedRank in red.
 */
package com.cydalia.mart;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydalia.util.DataConverter;

/** The rows of the price ranking: rank, store, price; the store asked about stands out. */
class PriceRankAdapter extends BaseAdapter {
	final PriceRankingListActivity activity;
	/**
	 * Every element must be a PriceRankItem; null means no rows.
	 */
	Object[] items;

	PriceRankAdapter(PriceRankingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PriceRankItem item = (PriceRankItem) items[position];
		// Only a recycled TextView is reused; anything else gets a new view.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		// Example: rank 2, store A, price 3.50 and unit 斤 give "2. A  " + symbol + "3.50/斤"; an
		// empty unit drops the slash, and priceUnit must not be null.
		row.setText(item.rank + ". " + item.storeName + "  " + DataConverter.getCurrencySymbolById(null) + item.price
				+ (item.priceUnit.length() > 0 ? "/" + item.priceUnit : "") + (item.cheapest ? "  最低价" : ""));
		// The highlight compares rank values, not list positions.
		row.setTextColor(item.rank == activity.selectedRank ? Color.RED : Color.BLACK);
		return row;
	}
}
