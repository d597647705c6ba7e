package com.cydalia.user;

import android.view.View;
import android.widget.ExpandableListView;

/** The months stay open: a tap on one does not fold it. */
class ValueGroupClickListener implements ExpandableListView.OnGroupClickListener {
	final AllValueFragment fragment;

	ValueGroupClickListener(AllValueFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}
}
