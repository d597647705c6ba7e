package com.cydalia.express;

import android.view.View;

import com.cydalia.datacenter.CourierInfo;
import com.cydalia.util.AppUtils;
import com.cydalia.util.Validator;

/**
 * Saves the courier of the fields, for the company the screen was opened with; a name and a phone
 * (a mobile or a fixed number) are needed.
 */
public class CourierSaveClickListener implements View.OnClickListener {

	private final CourierActivity activity;

	public CourierSaveClickListener(CourierActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		String name = activity.nameEdit.getText().toString().trim();
		String phone = activity.phoneEdit.getText().toString().trim();
		if (!Validator.isEffective(name)) {
			AppUtils.showToast(activity, "请输入快递员姓名");
			return;
		}
		if (!Validator.IsHandset(phone) && !Validator.IsTelephone(phone)) {
			AppUtils.showToast(activity, "请输入正确的电话号码");
			return;
		}
		CourierInfo info = activity.courierInfo != null ? activity.courierInfo : new CourierInfo();
		info.setName(name);
		info.setCode(phone);
		CourierActivity.saveCourier(activity, info);
	}
}
