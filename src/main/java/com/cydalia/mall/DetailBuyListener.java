package com.cydalia.mall;

import android.content.Intent;
import android.view.View;

import com.cydalia.MainActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.DataConverter;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;

/**
 * The goods page's "buy now" (buyNow) and "add to cart". Without a chosen spec the spec sheet
 * opens, where both can be done; with one, buying opens the order confirm for that spec and count
 * (after login), and adding sends it to the cart (443).
 */
class DetailBuyListener implements View.OnClickListener {
	private final MallDetailActivity activity;
	private final boolean buyNow;

	DetailBuyListener(MallDetailActivity activity, boolean buyNow) {
		this.activity = activity;
		this.buyNow = buyNow;
	}

	@Override
	public void onClick(View v) {
		if (activity.selectedSpec == null) {
			activity.openChooseSpec(1);
			return;
		}
		int count = Math.max(1, DataConverter.parseInt(activity.selectedCount));
		String specId = activity.selectedSpec.getProductId();
		if (buyNow) {
			if (!UserSession.isLoggedIn(activity)) {
				MainActivity.loginException(activity, false, true, false, false);
				return;
			}
			Intent intent = new Intent(activity, MallShoppingOrderConfirmActivity.class);
			intent.putExtra("data", OrderConfirmData.create(activity.purchasable.getStoreId(), specId, count));
			intent.putExtra("from", 1);
			activity.startActivity(intent);
		} else {
			RequestParams params = new RequestParams();
			params.put("MapKey", activity.mapKeyPrefix + "@443");
			params.put("Callback", activity.handler);
			params.put("DataType", 443);
			params.put("Id", specId);
			params.put("Count", String.valueOf(count));
			AppUtils.sendCommand(WccApplication.getAppContext(), MessageConstant.RequireData, params);
		}
	}
}
