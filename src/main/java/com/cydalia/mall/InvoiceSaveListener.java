/*
 * Builds the invoice result on save: the personal title by default, or the trimmed company title
 * when the company box is checked. It returns that title under "receipt" with RESULT_OK and closes
 * the screen.
 */
package com.cydalia.mall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cydalia.shopping.ReceiptInfo;
import com.cydalia.util.AppUtils;
import com.cydalia.util.StringUtils;

/** Saves the invoice: a person's ("个人") or a company's, whose title is required. */
class InvoiceSaveListener implements View.OnClickListener {
	private final MallOrderExtraOptionActivity activity;

	InvoiceSaveListener(MallOrderExtraOptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String title = "个人";
		if (activity.companyCheckBox.isChecked()) {
			title = activity.invoiceTitleInput.getText().toString().trim();
			// An empty or blank company title shows a toast and returns, leaving the screen open
			// with no result set.
			if (!StringUtils.isNotEmpty(title)) {
				AppUtils.showToast(activity, "请填写发票抬头");
				return;
			}
		}
		ReceiptInfo receipt = new ReceiptInfo();
		receipt.setTitle(title);
		// The content is always the same fixed text, whichever kind of invoice is chosen.
		receipt.setContent("明细");
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra("receipt", receipt));
		activity.finish();
	}
}
