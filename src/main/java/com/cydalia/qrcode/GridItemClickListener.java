package com.cydalia.qrcode;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydalia.qrcode.datacenter.CommonFieldInfo;

/**
 * Opens the editor of the tapped type: text, address, card, WiFi, phone, short message, mail or
 * location, in the grid's order; the blank cell opens nothing.
 */
public class GridItemClickListener implements AdapterView.OnItemClickListener {

	/** The field type each cell edits; 0 for the card and location, which have screens of their own. */
	private static final int[] TYPES = { 19, 5, 0, 33, 2, 37, 3, 0 };
	private final QrCodeMainActivity activity;

	public GridItemClickListener(QrCodeMainActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		if (position == 2) {
			intent = new Intent(activity, ContactCardActivity.class);
		} else if (position == 7) {
			intent = new Intent(activity, QrLocationActivity.class);
		} else if (position < TYPES.length) {
			CommonFieldInfo field = new CommonFieldInfo();
			field.setType(TYPES[position]);
			intent = new Intent(activity, TypeEditActivity.class);
			intent.putExtra("Field", field);
		} else {
			return;
		}
		activity.startActivity(intent);
	}
}
