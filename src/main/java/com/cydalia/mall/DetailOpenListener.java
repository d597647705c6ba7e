package com.cydalia.mall;

import android.content.Intent;
import android.view.View;

import com.cydalia.MainActivity;
import com.cydalia.compare.CommentsActivity;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;

/**
 * The goods page's other rows, by name: "store" its store, "reviews" its reviews (comments type
 * 20), "consult" its consultations, "spec" the spec sheet to choose, "service" the store's
 * services, "collect" collecting or uncollecting it (after login), "top" back to the page's top.
 */
class DetailOpenListener implements View.OnClickListener {
	private final MallDetailActivity activity;
	private final String what;

	DetailOpenListener(MallDetailActivity activity, String what) {
		this.activity = activity;
		this.what = what;
	}

	@Override
	public void onClick(View v) {
		MallGoodsDetail goods = activity.purchasable;
		if (goods == null) return;
		if ("store".equals(what)) {
			activity.startActivity(new Intent(activity, MallBrandActivity.class).putExtra("MallId", goods.getStoreId()));
		} else if ("reviews".equals(what)) {
			activity.startActivity(new Intent(activity, CommentsActivity.class).putExtra("CommentsType", 20).putExtra("TopicId", goods.getGoodsId()));
		} else if ("consult".equals(what)) {
			activity.startActivity(new Intent(activity, ConsultationActivity.class).putExtra("goodsId", goods.getGoodsId()));
		} else if ("spec".equals(what)) {
			activity.openChooseSpec(2);
		} else if ("service".equals(what)) {
			AppUtils.showMessage(activity, goods.getServiceInfo());
		} else if ("collect".equals(what)) {
			if (!UserSession.isLoggedIn(activity)) {
				MainActivity.loginException(activity, false, true, false, false);
			} else if (activity.isCollected) {
				activity.cancelCollect();
			} else {
				activity.addCollect();
			}
		} else if ("top".equals(what)) {
			activity.scrollView.scrollTo(0, 0);
			activity.bottomLayout.setVisibility(View.GONE);
		}
	}
}
