package com.cydalia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog that offers a list of texts to pick one from; the pick goes to its listener by index.
 */
public class ListPickerDialog {

	/** Told the index of the text picked. */
	public interface OnItemPickedListener {
		void onItemPicked(int index);
	}

	private final Context context;
	private String title;
	private List<String> items = new ArrayList<String>();
	private int selectedIndex = -1;
	private OnItemPickedListener listener;
	private AlertDialog.Builder builder;

	public ListPickerDialog(Context context) {
		this.context = context;
	}

	public void setDialogTitle(String title) {
		this.title = title;
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

	public void setOnItemPickedListener(OnItemPickedListener listener) {
		this.listener = listener;
	}

	/** The text shown as chosen, -1 for none. */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	/** Builds the list from the texts set. */
	public void initList() {
		builder = new AlertDialog.Builder(context).setTitle(title).setSingleChoiceItems(
				items.toArray(new String[items.size()]), selectedIndex, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						selectedIndex = which;
						dialog.dismiss();
						if (listener != null)
							listener.onItemPicked(which);
					}
				});
	}

	public void show() {
		if (builder == null)
			initList();
		builder.show();
	}
}
