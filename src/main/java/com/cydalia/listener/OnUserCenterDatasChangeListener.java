/*
 * Callback interface reporting updates to claimed products, collected products, coupons and
 * followed members, each with the item and an isAdd flag.
 */
package com.cydalia.listener;

import com.cydalia.datacenter.CouponItemInfo;
import com.cydalia.datacenter.MemberBaseInfo;
import com.cydalia.datacenter.ProductInfo;

public interface OnUserCenterDatasChangeListener {
    void OnMyClaimUpdate(ProductInfo product,boolean isAdd);
    void OnMyCollectUpdate(ProductInfo product,boolean isAdd);
    void OnMyCouponUpdate(CouponItemInfo coupon,boolean isAdd);
    void OnMyFollowUpdate(MemberBaseInfo info,boolean isAdd);
}
