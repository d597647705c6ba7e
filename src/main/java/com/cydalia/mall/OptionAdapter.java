/*
 * Backs an option list with check-marked text rows. The items field is set from outside, and
 * initSelection() must run after that, because it marks as unchosen only the positions that
 * getCount() reports at that moment.
 */
package com.cydalia.mall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.cydalia.util.HardWare;

import java.util.HashMap;
import java.util.Map;

/**
 * The choices of an order option (pay methods, delivery, coupons), each row checked when chosen;
 * the chosen rows are kept by position in getSelection().
 */
class OptionAdapter extends BaseAdapter {
	private final Context context;
	Object[] items;
	private final Map<Integer, Boolean> selection = new HashMap<Integer, Boolean>();

	OptionAdapter(MallOrderExtraOptionActivity activity, Context context) {
		this.context = context;
	}

	void initSelection() {
		selection.clear();
		// Keys run from 0 to getCount()-1. With items null or empty the map ends empty; with 3
		// items it holds {0:false, 1:false, 2:false}.
		for (int i = 0; i < getCount(); i++) selection.put(i, false);
	}

	/**
	 * The live map is returned, so a caller that puts true for a position changes what getView
	 * checks on the next redraw.
	 */
	Map<Integer, Boolean> getSelection() {
		return selection;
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
		// A recycled row is reused only when it is already a CheckedTextView; otherwise a new one
		// is built.
		CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView : new CheckedTextView(context);
		int pad = HardWare.dip2px(context, 12);
		row.setPadding(pad, pad, pad, pad);
		Object item = items[position];
		// Any item that is neither a pay method nor a delivery is cast to MallCoupon, so items
		// must hold only these three types.
		row.setText(item instanceof MallPayMethod ? ((MallPayMethod) item).getPayName()
				: item instanceof MallDeliver ? ((MallDeliver) item).getTitle() : ((MallCoupon) item).getTitle());
		// A position missing from the map gives null here, and that row shows unchecked.
		row.setChecked(Boolean.TRUE.equals(selection.get(position)));
		return row;
	}
}
