/*
 * Lists CityInfo entries from an array set through setItems. Each row is a single TextView showing
 * the name, padded by 12 dp converted to pixels on every side.
 */
package com.cydalia.user;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydalia.datacenter.CityInfo;
import com.cydalia.util.HardWare;

/** The rows of a city list: one name each. */
class CityAdapter extends BaseAdapter {
	final Activity activity;
	private Object[] items = new Object[0];

	CityAdapter(Activity activity) {
		this.activity = activity;
	}

	void setItems(Object[] items) {
		// A null array is replaced by an empty one, so getCount returns 0 instead of throwing.
		this.items = items != null ? items : new Object[0];
	}

	@Override
	public int getCount() {
		return items.length;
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
		// A recycled view is reused only when it is a TextView; any other view is replaced by a
		// new one.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		int pad = HardWare.dip2px(activity, 12);
		row.setPadding(pad, pad, pad, pad);
		row.setText(((CityInfo) items[position]).getName());
		return row;
	}
}
