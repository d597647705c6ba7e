/*
 * Two tests drive the user's coupon screen against the coupons seeded for two accounts. For user
 * 1001, tapping the valid coupon starts the details screen with that coupon's id and code as
 * extras. Tapping the expired coupon and confirming the dialog deletes it and leaves the valid
 * coupon listed. User 1002 has no coupons, so the screen shows its note and stays open.
 */
package com.cydalia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cydalia.AppTestRunner;
import com.cydalia.OldShop;
import com.cydalia.franchiser.CouponDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The user's coupons: a valid one opens its details, an expired one is deleted; a user without any sees the note. */
@RunWith(AppTestRunner.class)
public class UserCouponsTest {

    @Test
    public void aValidCouponOpensItsDetailsAndAnExpiredOneIsDeleted() throws Exception {
        OldShop.login("1001");
        Activity coupons = OldShop.open(UserCouponsActivity.class, OldShop.intent(UserCouponsActivity.class));
        OldShop.await(coupons, "优品生活馆满100减20");
        // The screen's full text is the assertion message, so a failure shows what was actually
        // rendered.
        assertTrue(OldShop.texts(coupons), OldShop.texts(coupons).contains("有效期: 2024-01-01至2099-12-31"));

        OldShop.tap(coupons, "优品生活馆满100减20");
        // The started intent is only inspected here, not opened, so the test checks just the
        // extras the details screen would receive.
        Intent details = OldShop.next(coupons, CouponDetailsActivity.class);
        assertEquals("7001", details.getStringExtra("couponId"));
        assertEquals("YP20OFF", details.getStringExtra("couponCode"));

        android.widget.ListView rows = OldShop.listIn(coupons.findViewById(com.cydalia.R.id.fL_content));
        // Scrolling to the second row brings the expired coupon into view before its validity
        // label is awaited and it is tapped.
        rows.setSelection(1);
        OldShop.await(coupons, "有效期: 已过期");
        OldShop.tap(coupons, "鲜达超市9折券");
        OldShop.click(OldShop.awaitDialog("该优惠已过期，是否删除？"), "删除");
        OldShop.awaitToast("删除成功!");
        // Removal happens after the toast, so the test polls until the row disappears instead of
        // checking it once.
        OldShop.until("the expired coupon gone", () -> !OldShop.texts(coupons).contains("鲜达超市9折券"));
        // The valid coupon still being listed proves that only the expired one was deleted.
        assertTrue(OldShop.texts(coupons).contains("优品生活馆满100减20"));
    }

    @Test
    public void aUserWithoutCouponsSeesTheNote() throws Exception {
        OldShop.login("1002");
        Activity coupons = OldShop.open(UserCouponsActivity.class, OldShop.intent(UserCouponsActivity.class));
        OldShop.await(coupons, "您还没有优惠券");
        // An empty coupon list must not close the screen.
        assertFalse(coupons.isFinishing());
    }
}
