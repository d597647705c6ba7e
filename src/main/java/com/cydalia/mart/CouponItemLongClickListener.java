/*
 * On a long press of a coupon, shows a confirm dialog; on confirm it records the coupon's row and
 * asks the fragment to drop it.
 */
package com.cydalia.mart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.cydalia.datacenter.CouponInfo;

/** A long press on a kept coupon asks whether to drop it, and drops it (452), its row noted. */
class CouponItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final MartCouponFragment fragment;

	CouponItemLongClickListener(MartCouponFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof CouponInfo)) {
			// Returning false leaves the long press unhandled for items that are not coupons.
			return false;
		}
		final CouponInfo info = (CouponInfo) item;
		new AlertDialog.Builder(fragment.context).setTitle(info.getTitle()).setMessage("删除该优惠券？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row is looked up at confirm time in the adapter's own items, by the
						// same object, rather than taken from position.
						fragment.selectedIndex = fragment.couponAdapter.getItems().indexOf(info);
						// The coupon type goes as a string, together with the id and code.
						MartCouponFragment.deleteCoupon(fragment, String.valueOf(info.getCouponType()), info.getID(), info.getCode());
					}
				}).setNegativeButton("取消", null).show();
		// Returning true consumes the press, so no ordinary item click follows it.
		return true;
	}
}
