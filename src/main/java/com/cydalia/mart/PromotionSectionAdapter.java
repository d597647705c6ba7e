/*
 * Lists the fragment's sectionItems as single-line rows, reading the list on every call so a
 * replaced list shows once the adapter is notified.
 */
package com.cydalia.mart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The store's promotion categories in the choice dialog, a name a row. */
class PromotionSectionAdapter extends BaseAdapter {
	final MartPromotionCustomFragment fragment;

	PromotionSectionAdapter(MartPromotionCustomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before the categories
		// arrive.
		return fragment.sectionItems == null ? 0 : fragment.sectionItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Called only for positions below getCount, so the list is non-null here.
		return fragment.sectionItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView only when it is already a TextView; android's simple_list_item_1 is a
		// single TextView, so the cast of a freshly inflated view holds.
		TextView view = convertView instanceof TextView ? (TextView) convertView
				: (TextView) View.inflate(fragment.context, android.R.layout.simple_list_item_1, null);
		view.setText(fragment.sectionItems.get(position).getName());
		return view;
	}
}
