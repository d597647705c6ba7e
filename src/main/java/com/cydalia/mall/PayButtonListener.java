package com.cydalia.mall;

import android.view.View;

import com.cydalia.WccApplication;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;

/**
 * The pay button: at the cashier desk it pays on delivery (the offline option, pay type "0"); on
 * the order result it asks for the payment's data again (464) to pay the order by its pay type.
 */
class PayButtonListener implements View.OnClickListener {
	private final CashierDeskActivity desk;
	private final MallShoppingOrderResultActivity result;

	PayButtonListener(CashierDeskActivity desk) {
		this.desk = desk;
		this.result = null;
	}

	PayButtonListener(MallShoppingOrderResultActivity result) {
		this.desk = null;
		this.result = result;
	}

	@Override
	public void onClick(View v) {
		if (desk != null) {
			if (desk.paymentInProgress) return;
			desk.paymentInProgress = true;
			desk.progressDialog.show();
			desk.submitOfflinePay(desk.orderId, "0");
		} else if (result.order != null) {
			result.progressDialog.show();
			RequestParams params = new RequestParams();
			params.put("MapKey", result.hashCode() + "@" + result.order.getOrderId());
			params.put("Callback", result.handler);
			params.put("DataType", 464);
			params.put("Orid", result.order.getOrderId());
			params.put("PayType", result.order.getPayMethod() != null ? result.order.getPayMethod().getPayType() : "1");
			AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
		}
	}
}
