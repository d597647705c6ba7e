package com.cydalia.mall;

import android.view.View;

import com.cydalia.util.AppUtils;

/** The spec sheet's "+": one more, up to the stock and the spec's most count (-1: no limit). */
class SpecButton2ClickListener implements View.OnClickListener {
	private final MallChooseSpecActivity activity;

	SpecButton2ClickListener(MallChooseSpecActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int next = activity.count + 1;
		if (next > activity.stock) {
			AppUtils.showToast(activity, "库存不足");
			return;
		}
		if (activity.maxCount > 0 && next > activity.maxCount) {
			AppUtils.showToast(activity, "最多购买" + activity.maxCount + "件");
			return;
		}
		activity.setCount(next);
		activity.updateButtons();
	}
}
