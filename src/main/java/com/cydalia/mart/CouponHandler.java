/*
 * Takes the messages for the fragment's coupon page and coupon drop, tells them apart by what and
 * arg1, and drives the fragment's dialog, list and adapter from them.
 */
package com.cydalia.mart;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.ListResult;
import com.cydalia.util.MessageConstant;

/**
 * The kept coupons' messages: a page (617) waited for and shown, a coupon dropped (452) waited for
 * and its answer, a loaded image put in its row.
 */
class CouponHandler extends Handler {
	final MartCouponFragment fragment;

	CouponHandler(MartCouponFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the fragment has left its activity are dropped, so no dialog
		// or view of a closed screen is touched.
		if (fragment.getActivity() == null) {
			return;
		}
		if (msg.what == MessageConstant.SHOW_DIALOG && msg.arg1 == 452) {
			fragment.deleteDialog.show();
		} else if (msg.what == MessageConstant.CLOSE_DIALOG && msg.arg1 == 452) {
			fragment.deleteDialog.dismiss();
		} else if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 617) {
			ListResult result = (ListResult) msg.obj;
			// A null result counts as no more data, so paging stops after a failed load;
			// showCoupons still gets the null.
			MartCouponFragment.showCoupons(fragment, result, result == null || result.isNoMoreDatas());
		} else if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 452) {
			// The drop's answer comes as two strings, which are handed on in order.
			String[] answer = (String[]) msg.obj;
			MartCouponFragment.onDeleteResult(fragment, answer[0], answer[1]);
		} else if (msg.what == MessageConstant.ImageChanged && fragment.couponAdapter != null) {
			fragment.requestCenter.UpdateView((String) msg.obj);
			fragment.couponAdapter.notifyDataSetChanged();
		}
	}
}
