/*
 * Copies the comment field's text into the appraisal after each edit.
 */
package com.cydalia.mall;

import android.text.Editable;
import android.text.TextWatcher;

import com.cydalia.datacenter.AppraisalInfo;

/** A comment typed is the appraisal's content. */
class AppraisalTextWatcher implements TextWatcher {
	private final AppraisalInfo appraisal;

	AppraisalTextWatcher(AppraisalInfo appraisal) {
		this.appraisal = appraisal;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit overwrites the content with the whole current text; without an appraisal
		// nothing is kept.
		if (appraisal != null) appraisal.setAppraisalContent(s.toString());
	}
}
