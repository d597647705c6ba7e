/*
 * Works on the fragment's state from the handler's thread. An image notice redraws the matching
 * view, and search results are told apart by arg1.
 */
package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;

/**
 * The cart's answers: the cart (450), a goods taken out (442), the cart kept (455), the goods'
 * images (16711684).
 */
class CartRequestCallback extends Handler {
	private final MallShoppingCartFragment fragment;

	CartRequestCallback(MallShoppingCartFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MessageConstant.ImageChanged) {
			fragment.imageLoader.UpdateView((String) msg.obj);
		} else if (msg.what == MessageConstant.SearchFinished) {
			switch (msg.arg1) {
			case 450:
				ShoppingCartData data = (ShoppingCartData) msg.obj;
				fragment.loaded = true;
				// Ends the list's refresh and passes whether no data came.
				if (fragment.cartListView != null) fragment.cartListView.onComplete(data == null);
				// Result code "100" clears the stored login and reruns onResume with
				// needsLoginRefresh set, instead of showing the cart.
				if (data != null && "100".equals(data.getResultCode())) {
					UserSession.clearLogin(fragment.context);
					fragment.needsLoginRefresh = true;
					fragment.onResume();
					return;
				}
				// Missing data or any code other than "0" counts as failed: the cart and stores
				// are cleared and the failed view is chosen.
				boolean failed = data == null || !"0".equals(data.getResultCode());
				fragment.cartData = failed ? null : data;
				fragment.stores = failed ? null : data.getStores();
				fragment.lastUserId = UserSession.getUserId(fragment.context);
				boolean empty = failed || data.isEmpty();
				MallShoppingCartFragment.updateContentViews(fragment, empty, failed);
				if (!empty) MallShoppingCartFragment.showCartList(fragment);
				// Sends the selected count, or an empty string after a failure.
				AppUtils.getInstance(fragment.context).sendMessage(16711706, failed ? "" : String.valueOf(data.getSelectedCount()));
				break;
			case 442:
				String[] deleted = (String[]) msg.obj;
				if (deleted != null) AppUtils.showToast(fragment.context, deleted[1]);
				fragment.requestList();
				break;
			case 455:
				// The save's answer does nothing but clear pendingRequest.
				fragment.pendingRequest = false;
				break;
			}
		}
	}
}
