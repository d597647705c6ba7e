package com.cydalia.user;

import android.view.View;

/** A tap on the failure or empty hint asks for the first page again. */
class ValueEmptyClickListener implements View.OnClickListener {
	final AllValueFragment fragment;

	ValueEmptyClickListener(AllValueFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		AllValueFragment.requestGrowValue(fragment, fragment.valueTag, 1);
	}
}
