/*
 * Writes each rating change into the appraisal as a string.
 */
package com.cydalia.mall;

import android.widget.RatingBar;

import com.cydalia.datacenter.AppraisalInfo;

/** The stars given are the appraisal's level (whole stars). */
class AppraisalRatingListener implements RatingBar.OnRatingBarChangeListener {
	private final AppraisalInfo appraisal;

	AppraisalRatingListener(AppraisalInfo appraisal) {
		this.appraisal = appraisal;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// The cast truncates, so 3.5 stars becomes "3"; with no appraisal the change is dropped.
		if (appraisal != null) appraisal.setAppraisalLevel((int) rating + "");
	}
}
