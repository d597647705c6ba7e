package com.cydalia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.AdapterView;

import java.util.List;

/**
 * A dialog offering a list of texts to pick one from.
 */
public class ListPickerDialog extends AlertDialog {

	public ListPickerDialog(Context context) {
		super(context);
	}

	public void show(String title, List<String> items, AdapterView.OnItemClickListener listener) {
		HardWare.showListDialog(this, title, items, listener);
	}
}
