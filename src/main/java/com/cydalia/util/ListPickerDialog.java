package com.cydalia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog offering a list of texts to pick one from: shown at once with its texts and a row
 * listener, or built from the texts set (initList) with the pick going to its listener by index.
 */
public class ListPickerDialog extends AlertDialog {

	/** Told the index of the text picked. */
	public interface OnItemPickedListener {
		void onItemPicked(int index);
	}

	private String title;
	private List<String> items = new ArrayList<String>();
	private OnItemPickedListener listener;
	private ListView list;

	public ListPickerDialog(Context context) {
		super(context);
	}

	public void show(String title, List<String> items, AdapterView.OnItemClickListener listener) {
		HardWare.showListDialog(this, title, items, listener);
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

	/** Builds the list from the texts set; a pick closes the dialog and goes to the listener. */
	public void initList() {
		list = new ListView(getContext());
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
				dismiss();
				if (listener != null)
					listener.onItemPicked(position);
			}
		});
		setTitle(title);
		setView(list);
	}

	/** The text shown as chosen, -1 for none. */
	public void setSelectedIndex(int index) {
		if (list != null)
			list.setItemChecked(index, index >= 0);
	}
}
