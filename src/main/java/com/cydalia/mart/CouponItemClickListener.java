/*
 * Opens CouponDetailsActivity for a tapped item that is a CouponInfo, passing its id and coupon
 * type.
 */
package com.cydalia.mart;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydalia.datacenter.CouponInfo;
import com.cydalia.franchiser.CouponDetailsActivity;

/** A kept coupon opens its details, as the user's coupons open theirs. */
class CouponItemClickListener implements AdapterView.OnItemClickListener {
	final MartCouponFragment fragment;

	CouponItemClickListener(MartCouponFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read through the parent view, so any position whose item is not a CouponInfo
		// is ignored.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof CouponInfo) {
			CouponInfo info = (CouponInfo) item;
			// The isFromUserCoupons flag is sent as true on every tap.
			fragment.startActivity(new Intent(fragment.context, CouponDetailsActivity.class).putExtra("couponId", info.getID())
					.putExtra("couponType", info.getCouponType()).putExtra("isFromUserCoupons", true));
		}
	}
}
