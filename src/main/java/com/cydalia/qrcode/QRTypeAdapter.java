/*
 * Adapter for QrCodeMainActivity's type grid. Icons and labels come from two arrays, and getView
 * builds each cell as a TextView with the icon on top, sized to the activity's iconSize.
 */
package com.cydalia.qrcode;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The cells of the QR type grid: each an icon of iconSize over its label, three rows filling the
 * grid; a cell with icon 0 is blank.
 */
public class QRTypeAdapter extends BaseAdapter {

	/**
	 * Package-visible, unlike labels. An entry of 0 means the cell gets no icon.
	 */
	int[] iconIds = new int[0];
	private String[] labels = new String[0];
	private final QrCodeMainActivity activity;

	public QRTypeAdapter(QrCodeMainActivity activity) {
		this.activity = activity;
	}

	public void setLabels(String[] labels) {
		this.labels = labels;
	}

	public int getCount() {
		// Both arrays start empty, so nothing shows until both are set. For example, 9 icons and 8
		// labels give 8 cells.
		return Math.min(iconIds.length, labels.length);
	}

	public Object getItem(int position) {
		return labels[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		cell.setGravity(Gravity.CENTER);
		cell.setText(labels[position]);
		Drawable icon = null;
		if (iconIds[position] != 0) {
			icon = activity.getResources().getDrawable(iconIds[position]);
			icon.setBounds(0, 0, activity.iconSize, activity.iconSize);
		}
		// A null icon also clears the drawable left on a reused cell.
		cell.setCompoundDrawables(null, icon, null, null);
		// A third of the grid's current height. This is 0 if the grid has not been laid out yet.
		int height = parent.getHeight() / 3;
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		return cell;
	}
}
