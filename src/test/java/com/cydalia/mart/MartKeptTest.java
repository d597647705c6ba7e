/*
 * Covers favorites being removed: a promotion product on UserAttentionActivity (AttentionType
 * 104), and a coupon in MartCouponFragment hosted on its own. Both tests log in as the same user,
 * remove the item through the list's long-press listener and a confirming dialog, and end on the
 * screen's empty text. The product is favorited through RemoteServer before its screen starts, so
 * the screen's list already holds it.
 */
package com.cydalia.mart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.user.OldUserSteps;
import com.cydalia.user.UserAttentionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** What the user keeps of the marts: promotion products (MartProductListFragment, on the user centre's attention screen) and coupons (MartCouponFragment). */
@RunWith(AppTestRunner.class)
public class MartKeptTest {
    @Test
    public void keptProductIsDroppedLeavingTheEmptyPageThatLeadsToTheMarts() throws Exception {
        OldUserSteps.login("13800000001", "pass1234");
        // kept by the test itself: the server is shared by the tests of a fork
        RemoteServer.commitSaleGoodsFavorite(RuntimeEnvironment.getApplication(), "0", "9001", "2");
        Activity host = Steps.start(UserAttentionActivity.class, new Intent().putExtra("AttentionType", 104));
        String shown = Steps.shows(host, "清泉天然矿泉水 550ml");
        assertTrue(shown, shown.contains("2.00"));

        ListView list = host.findViewById(R.id.prod_contentview);
        // The list's own listener is called directly with row 0, as a long press would call it;
        // getChildAt(0) needs the row laid out, and the shows wait above ensures that.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // The dialog text is the failure message, so a different dialog is printed.
        assertTrue(OldUserSteps.dialog(), OldUserSteps.dialog().contains("取消收藏该商品？"));
        OldUserSteps.clickDialog("确定");
        Steps.shows(host, "您还没有收藏超市促销商品，赶快去看看吧，千万不要和一大波促销信息擦肩而过！");
        OldShop.tap(host, "去看超市促销商品");
        // The empty page's button must start MartMainActivity.
        assertEquals(MartMainActivity.class.getName(), Steps.started(host).getComponent().getClassName());
    }

    @Test
    public void keptCouponIsListedThenDroppedLeavingTheEmptyPage() throws Exception {
        OldUserSteps.login("13800000001", "pass1234");
        FragmentActivity host = Steps.host(new MartCouponFragment());
        Steps.shows(host, "序列号: XD30011A");
        // The coupon list is the first child of fl_coupon_list_container rather than a view with
        // its own id.
        ListView list = (ListView) ((FrameLayout) host.findViewById(R.id.fl_coupon_list_container)).getChildAt(0);
        View row = OldShop.find(list, "满百减二十券");
        // The position is worked out from the row view, so the coupon is found by its name
        // wherever it sits in the list.
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        OldUserSteps.clickDialog("确定");
        // The toast confirms the deletion before the empty text is expected.
        LaunchApp.awaitToast("删除成功");
        Steps.shows(host, "您还没有收藏优惠券，赶快去看看吧，千万不要和一大波优惠券擦肩而过！");
    }

}
