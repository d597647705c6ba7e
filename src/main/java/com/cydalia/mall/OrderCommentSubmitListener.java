/*
 * A double send is blocked by the activity's submitting flag, which the comment handler clears
 * when the answer arrives. Before sending, the three store ratings are written into the order's
 * appraisal list: an entry of the same type is updated, or a new one is added. The list is then
 * posted to the application handler, with this screen's handler as the callback.
 */
package com.cydalia.mall;

import android.app.AlertDialog;
import android.view.View;

import com.cydalia.WccApplication;
import com.cydalia.datacenter.AppraisalInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;

/**
 * Sends the order's comments (128): each goods' rating and comment, and the store's ratings of the
 * goods (11), the service (12) and the delivery (13) with the comment on the store. The retry of a
 * failed send closes its dialog first.
 */
class OrderCommentSubmitListener implements View.OnClickListener {
	private final MallOrderCommentActivity activity;
	private final AlertDialog dialog;

	OrderCommentSubmitListener(MallOrderCommentActivity activity) {
		this(activity, null);
	}

	OrderCommentSubmitListener(MallOrderCommentActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog != null) dialog.dismiss();
		// No loaded order, or a send already running, makes the tap do nothing; the retry dialog
		// is still closed first.
		if (activity.appraisalInfo == null || activity.submitting) return;
		activity.submitting = true;
		addStoreRating(AppraisalInfo.AppraisalType.PearlQuality, activity.goodsRatingBar.getRating());
		addStoreRating(AppraisalInfo.AppraisalType.ServiceAttitude, activity.serviceRatingBar.getRating());
		addStoreRating(AppraisalInfo.AppraisalType.DispatchTime, activity.deliveryRatingBar.getRating());
		activity.progressDialog.show();
		MapArgs args = new MapArgs();
		args.put("MapKey", activity.requestTag);
		args.put("Callback", activity.handler);
		args.put("DataType", 128);
		args.put("OrderAppraisal", activity.appraisalInfo);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
	}

	private void addStoreRating(int type, float rating) {
		// The null check on getAppraisal() sits in the loop condition, so a missing list falls
		// through to the add below.
		for (int i = 0; activity.appraisalInfo.getAppraisal() != null && i < activity.appraisalInfo.getAppraisal().size(); i++) {
			AppraisalInfo a = activity.appraisalInfo.getAppraisal().get(i);
			if (a.getType() == type) {
				// The float rating is truncated; for example, 3.5 stars is sent as "3".
				a.setAppraisalLevel((int) rating + "");
				return;
			}
		}
		AppraisalInfo store = new AppraisalInfo();
		store.setType(type);
		store.setAppraisalLevel((int) rating + "");
		activity.appraisalInfo.addAppraisal(store);
	}
}
