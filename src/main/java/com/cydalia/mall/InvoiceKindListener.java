package com.cydalia.mall;

import android.view.View;

/** The invoice for a person or for a company; only a company's invoice takes a title. */
class InvoiceKindListener implements View.OnClickListener {
	private final MallOrderExtraOptionActivity activity;
	private final boolean company;

	InvoiceKindListener(MallOrderExtraOptionActivity activity, boolean company) {
		this.activity = activity;
		this.company = company;
	}

	@Override
	public void onClick(View v) {
		activity.companyCheckBox.setChecked(company);
		activity.personalCheckBox.setChecked(!company);
		activity.invoiceTitleInput.setEnabled(company);
	}
}
