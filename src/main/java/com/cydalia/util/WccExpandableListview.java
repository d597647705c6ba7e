/*
 * Adds nothing to ExpandableListView: both constructors pass their arguments straight to the
 * platform's matching constructors.
 */
package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An expandable list of the old screens.
 */
public class WccExpandableListview extends ExpandableListView {

	public WccExpandableListview(Context context) {
		super(context);
	}

	public WccExpandableListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
