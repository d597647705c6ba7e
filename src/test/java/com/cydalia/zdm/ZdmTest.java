/*
 * Drives the worth-buying screens as a user would: each test logs in through OldShop.login and
 * opens ZDMMainActivity with the intent MakeAdvActionIntent builds for item 55. It then taps its
 * way into the detail, wish, kept-deal and recommendation screens, checking shown texts,
 * visibility, dialogs, a toast and an intent extra. The red dot and the favourites switch come
 * from the server through WccConfigure, so conditions on them are awaited rather than asserted at
 * once.
 */
package com.cydalia.zdm;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.cydalia.AppTestRunner;
import com.cydalia.BaseActivity;
import com.cydalia.LaunchApp;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.cydalia.WccWebViewActivity;
import com.cydalia.datacenter.WccConfigure;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

/** Worth-buying, opened as the old home's strip item 55 opens it: the deals, my kept deals and one dropped, a wish and its recommendations. */
@RunWith(AppTestRunner.class)
public class ZdmTest {

    @Test
    public void theDealsAreListed() throws Exception {
        OldShop.login("1001");
        ZDMMainActivity main = LaunchApp.open(ZDMMainActivity.class, BaseActivity.MakeAdvActionIntent(OldShop.app(), 55));
        // Both titles are required, so a list that has shown only one of the deals does not pass.
        LaunchApp.await("the deals listed", () -> OldShop.texts(main).contains("保温杯限时直降") && OldShop.texts(main).contains("烟台苹果5斤装"));
    }

    @Test
    public void aWishsUnreadRecommendationsPutTheRedDotOnTheTitleBarUntilRead() throws Exception {
        OldShop.login("1001");
        ZDMMainActivity first = LaunchApp.open(ZDMMainActivity.class, BaseActivity.MakeAdvActionIntent(OldShop.app(), 55));
        // The second screen is started only after this first launch has brought the server's dot
        // flag, so it opens with the flag already set.
        LaunchApp.await("the server's answer on the red dot", () -> WccConfigure.isZdmHasRedDot(first));
        // Starting through a controller keeps the handle needed to pause and resume this same
        // screen further down.
        ActivityController<ZDMMainActivity> screen = OldShop.start(ZDMMainActivity.class, BaseActivity.MakeAdvActionIntent(OldShop.app(), 55));
        ZDMMainActivity again = screen.get();
        LaunchApp.await("the deals listed", () -> OldShop.texts(again).contains("保温杯限时直降"));
        assertTrue(again.findViewById(R.id.img_update).isShown());
        // the wish's recommended deal read: back on the deals, the dot is gone
        LaunchApp.tap(again.findViewById(R.id.main_fl_layout));
        Activity wishes = LaunchApp.next(again, ZdmWantBuyListActivity.class);
        LaunchApp.await("the wish", () -> OldShop.texts(wishes).contains("苹果"));
        OldShop.tap(wishes, "苹果");
        // Opening the recommended deal is what reads the wish, so the flag turning false is
        // awaited rather than asserted at once.
        OldShop.next(wishes, ZDMDetailActivity.class);
        LaunchApp.await("the server's answer on the read wish", () -> !WccConfigure.isZdmHasRedDot(wishes));
        // The dot is checked again only after a pause and resume of the same screen, the point
        // where the test expects it to read the flag again.
        screen.pause().resume();
        assertFalse(again.findViewById(R.id.img_update).isShown());

        // User 1002 has no wishes, so after the same launch the flag must stay false.
        OldShop.login("1002");
        ZDMMainActivity none = LaunchApp.open(ZDMMainActivity.class, BaseActivity.MakeAdvActionIntent(OldShop.app(), 55));
        LaunchApp.await("the deals listed", () -> OldShop.texts(none).contains("保温杯限时直降"));
        LaunchApp.await("no red dot for a user without wishes", () -> !WccConfigure.isZdmHasRedDot(none));
    }

    @Test
    public void aDealSharedToWeiboLinksToItsPageWithTheChannelAsAQuery() throws Exception {
        OldShop.login("1001");
        ZDMMainActivity main = LaunchApp.open(ZDMMainActivity.class, BaseActivity.MakeAdvActionIntent(OldShop.app(), 55));
        OldShop.tap(main, "保温杯限时直降");
        Activity deal = LaunchApp.next(main, ZDMDetailActivity.class);
        OldShop.click(deal, "分享");
        OldShop.pick("新浪微博分享");
        // the share URL, zdm/share/7001.html, has no query of its own
        String shared = OldShop.next(deal, WccWebViewActivity.class).getStringExtra("share_content");
        // Passing shared as the message shows the whole URL on a failure, and the ending proves
        // the channel was added with ? as the only query.
        assertTrue(shared, shared.endsWith("/zdm/share/7001.html?wccfrom=1"));
    }

    @Test
    public void theKeptDealAndAWishsRecommendationsAreShown() throws Exception {
        OldShop.login("1001");
        // the old generation's start asks the server's switches, which show 我的收藏 and 我想买
        ((com.cydalia.WccApplication) OldShop.app()).globalInit();
        // The switch reading "1" marks the switches as arrived; the screen is opened only after
        // that, so the drawer's entries are present.
        LaunchApp.await("the switches", () -> "1".equals(WccConfigure.getZdmMyFavValue(OldShop.app())));
        ZDMMainActivity main = LaunchApp.open(ZDMMainActivity.class, BaseActivity.MakeAdvActionIntent(OldShop.app(), 55));
        LaunchApp.await("the deals listed", () -> OldShop.texts(main).contains("保温杯限时直降"));
        // the title bar's right image slides the list aside to the drawer beneath it
        LaunchApp.touch(main, R.id.img_rightOperation);
        LaunchApp.await("the drawer open", () -> main.findViewById(R.id.lL_transparent).isShown());
        LaunchApp.touch(main, R.id.lL_mycollection);
        Activity kept = LaunchApp.next(main, MyCollectionActivity.class);
        LaunchApp.await("the kept deal", () -> OldShop.texts(kept).contains("烟台苹果5斤装"));
        ListView keptList = OldShop.listIn(kept.getWindow().getDecorView());
        // The long-click listener is called directly at position 1, with a null view and id 0, and
        // the assertion below expects that row to hold 烟台苹果5斤装.
        keptList.getOnItemLongClickListener().onItemLongClick(keptList, null, 1, 0);
        OldShop.click(OldShop.awaitDialog("确定删除收藏吗?"), "确定");
        LaunchApp.awaitToast("删除成功!");
        assertFalse(OldShop.texts(kept).contains("烟台苹果5斤装"));

        LaunchApp.touch(main, R.id.main_fl_layout);
        Activity wishes = LaunchApp.next(main, ZdmWantBuyListActivity.class);
        LaunchApp.await("the wish", () -> OldShop.texts(wishes).contains("苹果"));
        LaunchApp.touch(wishes, R.id.lL_want_more);
        Activity input = LaunchApp.next(wishes, ZdmWantBuyInputActivity.class);
        ((EditText) input.findViewById(R.id.et_input)).setText("保温杯 收纳箱");
        OldShop.click(input, "提交");
        OldShop.click(OldShop.awaitDialog("提交成功"), "好的,知道了");
        // The success dialog leads to a new ZdmWantBuyListActivity, so the new wish is awaited
        // there and not on the earlier wishes screen.
        Activity mine = LaunchApp.next(input, ZdmWantBuyListActivity.class);
        LaunchApp.await("the new wish", () -> OldShop.texts(mine).contains("保温杯 收纳箱"));
        OldShop.tap(mine, "保温杯 收纳箱");
        Activity recommended = LaunchApp.next(mine, WantBuyRecommendListActivity.class);
        LaunchApp.await("its recommendations", () -> OldShop.texts(recommended).contains("保温杯限时直降") && OldShop.texts(recommended).contains("收纳箱三只装特价"));
    }
}
