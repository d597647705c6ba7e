/*
 * Three tests cover the vendor and coupon screens for seeded data. A vendor is looked up either by
 * a scanned counter code or by a request action with a vendor id. Its coupon tab lists one coupon,
 * which opens a detail that can be put into the pocket, shows its store and leads to the use
 * screen. A coupon can also be opened directly by its QR-code id. Unknown vendor or coupon ids
 * show a toast and close the screen.
 */
package com.cydalia.vendor;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.OldShop;
import com.cydalia.R;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A vendor found by the code scanned at its counter, its coupons listed and one opened; an unknown vendor; a coupon found by its QR code. */
@RunWith(AppTestRunner.class)
public class VendorTest {

    @Test
    public void aScannedVendorShowsItsCouponsAndAnUnknownOneCloses() throws Exception {
        OldShop.login("1001");
        Activity vendor = OldShop.open(VendorDetailActivity.class, OldShop.intent(VendorDetailActivity.class).putExtra("scan_result", "6900300100001"));
        LaunchApp.await("the vendor's name", () -> OldShop.texts(vendor).contains("鲜达超市(朝阳店)"));
        LaunchApp.touch(vendor, R.id.tv_wccmerchant_favorable);
        ListView coupons = vendor.findViewById(R.id.merchant_favorable_list);
        // The adapter is set only after loading, so both its presence and a count of exactly one
        // are polled.
        LaunchApp.await("its coupon", () -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 1);
        // getView with a null convert view builds the first row afresh, so its text can be read
        // even if the list has not been laid out.
        assertTrue(LaunchApp.texts(coupons.getAdapter().getView(0, null, coupons)).contains("满百减二十券"));
        coupons.performItemClick(null, 0, 0);
        Activity detail = OldShop.open(CouponDetailActivity.class, OldShop.next(vendor, CouponDetailActivity.class));
        assertTrue(OldShop.texts(detail), OldShop.texts(detail).contains("满100减20"));
        LaunchApp.touch(detail, R.id.rl_coupondetail_pack);
        LaunchApp.awaitToast("恭喜您！放入口袋成功");
        LaunchApp.touch(detail, R.id.rl_coupondetail_pack);
        // A second tap on the same coupon must be refused as a duplicate instead of adding it
        // again.
        LaunchApp.awaitToast("您已经收藏了该优惠券！");
        LaunchApp.touch(detail, R.id.rLayout_coupon_stores);
        Activity stores = OldShop.open(CouponSupplierActivity.class, OldShop.next(detail, CouponSupplierActivity.class));
        LaunchApp.await("the coupon's store", () -> OldShop.listIn(stores.getWindow().getDecorView()).getAdapter().getCount() == 1);
        // The detail screen is still alive under the stores screen, so it can be touched again
        // directly.
        LaunchApp.touch(detail, R.id.rl_coupondetail_use);
        Activity use = OldShop.open(CouponUseActivity.class, OldShop.next(detail, CouponUseActivity.class));
        assertTrue(OldShop.texts(use), OldShop.texts(use).contains("满百减二十券"));

        // This is the second lookup path, using a request action and a vendor id instead of a
        // scanned code; id 9 matches no vendor.
        Intent unknown = OldShop.intent(VendorDetailActivity.class).putExtra("RequireAction", 11469302).putExtra("vsid_result", "9");
        Activity none = OldShop.open(VendorDetailActivity.class, unknown);
        LaunchApp.awaitToast("无法获取该商户信息");
        assertTrue(none.isFinishing());
    }

    @Test
    public void aVendorsStoreTabShowsTheStoresAddress() throws Exception {
        // This test does not log in first, unlike the other two.
        Activity vendor = OldShop.open(VendorDetailActivity.class, OldShop.intent(VendorDetailActivity.class).putExtra("scan_result", "6900300100001"));
        LaunchApp.await("the vendor's name", () -> OldShop.texts(vendor).contains("鲜达超市(朝阳店)"));
        LaunchApp.touch(vendor, R.id.tv_wccmerchant_storeinfo);
        // The text is read right after the tab is touched, with no wait, so the address must
        // already be loaded with the vendor.
        String store = OldShop.texts(vendor);
        assertTrue(store, store.contains("北京市朝阳区工体北路8号"));
    }

    @Test
    public void aCouponFoundByItsQRCodeShowsAndIsUsed() throws Exception {
        OldShop.login("1001");
        // The QRCode invoker makes the detail look up the coupon by the id in this extra.
        Intent scanned = OldShop.intent(CouponDetailActivity.class).putExtra("invoker", "QRCode").putExtra("DingDindCouponId", "30011");
        Activity detail = OldShop.open(CouponDetailActivity.class, scanned);
        LaunchApp.await("the coupon", () -> OldShop.texts(detail).contains("满100减20"));
        LaunchApp.touch(detail, R.id.rl_coupondetail_use);
        Activity use = OldShop.open(CouponUseActivity.class, OldShop.next(detail, CouponUseActivity.class));
        assertTrue(OldShop.texts(use), OldShop.texts(use).contains("满百减二十券"));

        Activity none = OldShop.open(CouponDetailActivity.class, OldShop.intent(CouponDetailActivity.class).putExtra("invoker", "QRCode").putExtra("DingDindCouponId", "39999"));
        // An id with no coupon behind it gets this toast, and the screen closes.
        LaunchApp.awaitToast("暂无该优惠劵的信息或该优惠劵已过期!");
        assertTrue(none.isFinishing());
    }
}
