/*
 * Picker callback bound to one keyword. The picked index must lie within the activity's cityNames,
 * and the search repeats with an empty second argument.
 */
package com.cydalia.qrcode;

import com.cydalia.util.ListPickerDialog;

/** Searches the keyword again in the city picked. */
public class CitySelectListener implements ListPickerDialog.OnItemPickedListener {

	private final QrLocationActivity activity;
	private final String keyword;

	public CitySelectListener(QrLocationActivity activity, String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	public void onItemPicked(int index) {
		activity.searchPoi(keyword, "", activity.cityNames.get(index));
	}
}
