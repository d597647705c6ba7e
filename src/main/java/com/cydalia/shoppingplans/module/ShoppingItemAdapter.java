/*
 * Feeds a list view one row per ShoppingItem, in the order of the list given at construction, with
 * each row's position used as its id. getView reuses the recycled row when the list view passes
 * one and otherwise inflates shopping_plan_item. It then fills in the name and note, and sets the
 * picture only when there is one.
 */
package com.cydalia.shoppingplans.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalia.R;

import java.util.List;

/**
 * The rows of the often-bought goods: picture, name and note.
 */
public class ShoppingItemAdapter extends BaseAdapter {
	private final Context context;
	private final List<ShoppingItem> items;

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show once
	 * the list view is told to refresh.
	 */
	ShoppingItemAdapter(ShoppingPlanOftenShopActivity activity, Context context, List<ShoppingItem> items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating against the parent with attachToRoot false gives the row the parent's layout
		// params and leaves attaching it to the list view.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.shopping_plan_item, parent, false);
		ShoppingItem item = items.get(position);
		((TextView) row.findViewById(R.id.shopping_plan_item_name)).setText(item.name);
		((TextView) row.findViewById(R.id.shopping_plan_item_note)).setText(item.note);
		if (item.picture != null) {
			((ImageView) row.findViewById(R.id.shopping_plan_item_image)).setImageBitmap(item.picture);
		}
		return row;
	}
}
