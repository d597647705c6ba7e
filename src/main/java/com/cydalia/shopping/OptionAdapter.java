package com.cydalia.shopping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.util.Validator;

import java.util.HashMap;

/**
 * The rows of PayTypeOptionFragment: each option's title with a check box. Which rows are checked is
 * kept by row index in getCheckedStates(); init() marks all unchecked and must run once items is set.
 */
public class OptionAdapter extends BaseAdapter {

	public Object[] items;
	private LayoutInflater inflater;
	private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

	public OptionAdapter(PayTypeOptionFragment fragment, Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void init() {
		for (int i = 0; i < items.length; i++) {
			checkedStates.put(i, false);
		}
	}

	public HashMap<Integer, Boolean> getCheckedStates() {
		return checkedStates;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.choosewithcheckbox_item, null);
		}
		TextView text = (TextView) view.findViewById(R.id.tv_content_item);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		OptionInfo info = (OptionInfo) items[position];
		if (info != null && Validator.isEffective(info.getDescription())) {
			text.setText(info.getDescription());
		} else {
			text.setText("");
		}
		Boolean checked = checkedStates.get(position);
		checkBox.setChecked(checked != null && checked);
		return view;
	}
}
