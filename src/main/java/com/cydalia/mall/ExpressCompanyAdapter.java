/*
 * Lists express companies as plain text rows built in code, not inflated from a layout.
 */
package com.cydalia.mall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydalia.datacenter.ExpressCompanyInfo;
import com.cydalia.util.HardWare;

import java.util.ArrayList;
import java.util.List;

/**
 * The express companies to pick from, one name a row.
 */
class ExpressCompanyAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The adapter owns this list: setData replaces its contents, not the list itself.
	 */
	private final List<ExpressCompanyInfo> companies = new ArrayList<ExpressCompanyInfo>();

	ExpressCompanyAdapter(SelectExpressActivity activity, Context context) {
		this.context = context;
	}

	/**
	 * A null input leaves the list empty. The list view is not notified, so a shown list updates
	 * only after notifyDataSetChanged.
	 */
	void setData(List<ExpressCompanyInfo> data) {
		companies.clear();
		if (data != null) companies.addAll(data);
	}

	@Override
	public int getCount() {
		return companies.size();
	}

	@Override
	public ExpressCompanyInfo getItem(int position) {
		return companies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView. Padding is set again each time: 12
		// dp converted to pixels for the screen's density.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int pad = HardWare.dip2px(context, 12);
		row.setPadding(pad, pad, pad, pad);
		row.setText(getItem(position).getCompanyName());
		return row;
	}
}
