package com.cydalia.qrcode;

import android.view.View;
import android.view.ViewGroup;

import com.cydalia.callback.EditCallbackListener;
import com.cydalia.util.WccEditCancelView;

/**
 * Adds a row of its field type to the card, and takes a row of that type away again when its
 * clear icon is tapped (the row's value is emptied, so the card leaves it out).
 */
public class FieldAddClickListener implements View.OnClickListener, EditCallbackListener {

	private final ContactCardActivity activity;
	private final int type;

	public FieldAddClickListener(ContactCardActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	public void onClick(View v) {
		activity.addNewField(type, this);
	}

	public void onCancel(View view) {
		WccEditCancelView row = (WccEditCancelView) view;
		row.setText("");
		ViewGroup container = (ViewGroup) row.getParent();
		if (container != null) {
			container.removeView(row);
			// the add button of this list sits just before its rows
			ViewGroup parent = (ViewGroup) container.getParent();
			int index = parent.indexOfChild(container);
			if (index > 0)
				parent.getChildAt(index - 1).setClickable(true);
		}
	}
}
