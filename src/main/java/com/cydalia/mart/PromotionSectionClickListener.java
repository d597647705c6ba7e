package com.cydalia.mart;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

/** A category chosen in the dialog: the dialog closes and the promotions of that category load from their first page. */
class PromotionSectionClickListener implements AdapterView.OnItemClickListener {
	final MartPromotionCustomFragment fragment;
	final AlertDialog dialog;

	PromotionSectionClickListener(MartPromotionCustomFragment fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.dismiss();
		fragment.categoryId = fragment.sectionItems.get(position).getId();
		fragment.pageNum = 1;
		fragment.loadPosters();
	}
}
