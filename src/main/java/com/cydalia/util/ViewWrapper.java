/*
 * Exposes a view's left margin as a getter and setter pair; the target's layout params must be
 * RelativeLayout.LayoutParams or the cast throws.
 */
package com.cydalia.util;

import android.view.View;
import android.widget.RelativeLayout;

public class ViewWrapper {
	private View mTarget;

	public ViewWrapper(View target) {
		mTarget = target;
	}

	public int getLeftMargin() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTarget
				.getLayoutParams();
		return layoutParams.leftMargin;
	}

	public void setLeftMargin(int leftMargin) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTarget
				.getLayoutParams();
		layoutParams.leftMargin = leftMargin;
		// Setting the params back makes the view request a new layout with the changed margin.
		mTarget.setLayoutParams(layoutParams);
	}

}
