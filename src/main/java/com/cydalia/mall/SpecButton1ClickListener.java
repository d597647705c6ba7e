/*
 * Lowers the chosen count by one. When that would fall below minCount it only toasts: count 1 with
 * minCount 1 stays 1, while count 3 becomes 2 and updateButtons refreshes the controls.
 */
package com.cydalia.mall;

import android.view.View;

import com.cydalia.util.AppUtils;

/** The spec sheet's "-": one fewer, not below the spec's least count. */
class SpecButton1ClickListener implements View.OnClickListener {
	private final MallChooseSpecActivity activity;

	SpecButton1ClickListener(MallChooseSpecActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.count - 1 < activity.minCount) {
			AppUtils.showToast(activity, "最少购买" + activity.minCount + "件");
			return;
		}
		activity.setCount(activity.count - 1);
		activity.updateButtons();
	}
}
