/*
 * Opens SelectExpressActivity for a result under request code 111, passing the express list from
 * the return details the activity loaded. Until those details arrive, it shows a failure toast
 * instead.
 */
package com.cydalia.mall;

import android.content.Intent;
import android.view.View;

import com.cydalia.util.AppUtils;

import java.util.ArrayList;

/** Opens the express companies of the order's return details to pick one (request 111). */
class ReturnGoodsExpressPickListener implements View.OnClickListener {
	private final ReturnGoodsActivity activity;

	ReturnGoodsExpressPickListener(ReturnGoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.detail == null) {
			AppUtils.showToast(activity, "获取信息失败！");
			return;
		}
		Intent intent = new Intent(activity, SelectExpressActivity.class);
		// The list is copied into an ArrayList because this intent extra takes that type.
		intent.putParcelableArrayListExtra("expressList", new ArrayList<>(activity.detail.getExpressList()));
		activity.startActivityForResult(intent, 111);
	}
}
