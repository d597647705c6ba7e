package com.cydalia.shopping;

import android.view.View;
import android.widget.AdapterView;

import com.cydalia.util.DataConverter;

/**
 * A tap on a pay type of the list checks that one alone, unchecks pay on receive and tells the
 * host activity.
 */
class OptionItemClickListener implements AdapterView.OnItemClickListener {

	private PayTypeOptionFragment fragment;

	OptionItemClickListener(PayTypeOptionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OptionInfo info = (OptionInfo) fragment.optionAdapter.getItem(position);
		PayTypeOptionFragment.selectPosition(fragment, position);
		fragment.checkBox.setChecked(false);
		fragment.listener.onPayInfoSelected(DataConverter.parseInt(info.getPayType()), info.getDescription());
	}
}
