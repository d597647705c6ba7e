/*
 * Shows the server's reasons in a ListPickerDialog. Picking one writes its text into the form's
 * reason view, and ReturnMoneySubmitTask later maps that text back to the reason's id.
 */
package com.cydalia.mall;

import android.view.View;
import android.widget.AdapterView;

import com.cydalia.datacenter.RefundReasonItem;
import com.cydalia.util.AppUtils;
import com.cydalia.util.ListPickerDialog;

import java.util.ArrayList;
import java.util.List;

/** Offers the refund reasons the server gave; the one picked shows as the form's reason. */
class ReturnMoneyReasonListener implements View.OnClickListener {
	private final ReturnMoneyActivity activity;

	ReturnMoneyReasonListener(ReturnMoneyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Before the 440 reply, or when it was empty, a failure toast shows instead of an empty
		// picker.
		if (activity.reasons == null || activity.reasons.isEmpty()) {
			AppUtils.showToast(activity, "获取信息失败！");
			return;
		}
		List<String> texts = new ArrayList<String>();
		for (RefundReasonItem reason : activity.reasons) texts.add(reason.getText());
		// The dialog is kept on the activity so the item callback can dismiss it; position indexes
		// reasons because texts was built in the same order.
		activity.pickerDialog = new ListPickerDialog(activity);
		activity.pickerDialog.show("退款原因", texts, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				activity.reasonText.setText(activity.reasons.get(position).getText());
				activity.pickerDialog.dismiss();
			}
		});
	}
}
