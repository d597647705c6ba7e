/*
 * Lays out rows of up to three brands, each a new horizontal LinearLayout of equal-width cells.
 * Tapping a named cell opens a dialog listing that brand's stores, and choosing one hands that
 * store to MartListActivity.addStore.
 */
package com.cydalia.mart;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.brand.BrandInfo;
import com.cydalia.datacenter.StoreInfo;

import java.util.List;

/**
 * MartListActivity's brands, three to a row. Tapping a brand lists its stores; the one chosen is
 * added to the common stores.
 */
class StoreBrandAdapter extends BaseAdapter {
	final MartListActivity activity;
	/**
	 * Filled from outside with BrandRow objects. getView casts each entry, so any other type there
	 * throws, and a null array means no rows.
	 */
	Object[] rows;

	StoreBrandAdapter(MartListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return rows == null ? 0 : rows.length;
	}

	@Override
	public Object getItem(int position) {
		return rows[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BrandRow row = (BrandRow) rows[position];
		// A new row is built on every call and convertView is ignored, so a recycled row can never
		// show another brand's cells.
		LinearLayout line = new LinearLayout(activity);
		for (BrandInfo brand : new BrandInfo[] { row.left, row.middle, row.right }) {
			TextView cell = new TextView(activity);
			// Width 0 with weight 1 on all three cells splits the row into equal thirds.
			cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			// A null slot stays a blank, unclickable cell that keeps the columns aligned: a last
			// row with two brands leaves its right third empty.
			if (brand != null) {
				cell.setText(brand.getName());
				cell.setOnClickListener(v -> chooseStore(brand));
			}
			line.addView(cell);
		}
		return line;
	}

	private void chooseStore(BrandInfo brand) {
		final List<StoreInfo> stores = brand.getStores();
		// A brand with no stores opens no dialog.
		if (stores == null || stores.isEmpty())
			return;
		// Names follow store order, so the dialog's which index points straight back into stores.
		String[] names = new String[stores.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = stores.get(i).getName();
		new AlertDialog.Builder(activity).setTitle(brand.getName())
				.setItems(names, (dialog, which) -> activity.addStore(stores.get(which))).show();
	}
}
