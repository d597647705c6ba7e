/*
 * Keeps two lists: the full set of items and the list the ArrayAdapter displays. The filter
 * rebuilds the displayed list from the full set on each query, matching each item's String.valueOf
 * text without regard to case.
 */
package com.cydalia.util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggestions of a text field: the items that hold the typed text anywhere, not only at their
 * start.
 */
public class WccArrayAdapter<T> extends ArrayAdapter<T> {

	private final List<T> all;
	private final List<T> shown;

	/**
	 * A null list is taken as empty, and the shown list starts as a copy of every item.
	 */
	public WccArrayAdapter(Context context, int resource, List<T> objects) {
		this(context, resource, new ArrayList<T>(), objects == null ? new ArrayList<T>() : objects);
	}

	private WccArrayAdapter(Context context, int resource, List<T> shown, List<T> all) {
		// super gets the shown list itself, so clearing and refilling it in publishResults changes
		// what the adapter displays.
		super(context, resource, shown);
		this.shown = shown;
		this.all = all;
		shown.addAll(all);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<T> matched = new ArrayList<T>();
				// A null constraint is treated as an empty key.
				String key = constraint == null ? "" : constraint.toString().toLowerCase();
				for (T item : all) {
					// For example, the key "an" matches both "Banana" and "ANT".
					if (String.valueOf(item).toLowerCase().contains(key))
						matched.add(item);
				}
				FilterResults results = new FilterResults();
				results.values = matched;
				results.count = matched.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				shown.clear();
				shown.addAll((List<T>) results.values);
				notifyDataSetChanged();
			}
		};
	}
}
