/*
 * Robolectric tests check that the entries of the home screens, the drawer, the account tab and
 * feedback each start the expected screen. Each test taps or touches an entry and then reads the
 * intent it started through opened, so each check uses up the one intent that its tap produced.
 * Tables of a label or view id with a short class name are walked in order, and the label is the
 * failure message. Fragments are hosted alone through Steps.host, and their results are handed
 * back with receiveResult as in the express tests.
 */
package com.cydalia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.cydalia.AppTestRunner;
import com.cydalia.MainActivity;
import com.cydalia.LaunchApp;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.fragment.HomeMainFragment;
import com.cydalia.fragment.PhotoChooseFragment;
import com.cydalia.fragment.RecommendCommodityBarFragment;
import com.cydalia.mart.Steps;
import com.cydalia.scan.OldScanTest;
import com.cydalia.user.CutPictureActivity;
import com.cydalia.util.AdvViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The old home screens: the old main screen's rows and drawer entries, the tile home. */
@RunWith(AppTestRunner.class)
public class OldHomeTest {
    @Test
    public void oldMainScreenRowsAndDrawerEntriesOpenTheirScreens() throws Exception {
        // The main screen has loaded once a served row's text is shown.
        Activity main = Steps.start(MainActivity.class, new Intent());
        Steps.shows(main, "今日特价");
        // the home's entries by the words they show
        String[][] rows = {{"我要比价", ".scan.BarcodeScanActivity"}, {"快递查询", ".express.ExpressMainActivity"},
                {"曝光栏", ".exposure.ExposureMainActivity"}, {"逛超市", ".mart.MartMainActivity"}};
        for (String[] row : rows) {
            // Each tap must start exactly the paired screen before the next row is tapped, since
            // opened reads only the latest start.
            OldShop.tap(main, row[0]);
            assertEquals(row[0], row[1], opened(main));
        }
        // The search bar is touched by its view id, since it is not found by words.
        LaunchApp.touch(main, R.id.lL_search);
        assertEquals(".search.SearchHistoryActivity", opened(main));
        // the rows of the server's home page, each by its jump
        String[][] served = {{"今日特价", ".WccWebViewActivity"}, {"鲜达超市", ".mart.MartMainActivity"}, {"超值购", ".zdm.ZDMMainActivity"},
                {"0元购", ".lyg.LYGMainActivity"}, {"查快递", ".express.ExpressMainActivity"}, {"厂家直销", ".franchiser.FranchisersMainActivity"},
                {"品牌精选", ".franchiser.FranchisersMainActivity"}, {"导购", ".shoppingguide.GuideMainActivity"}, {"奢侈品", ".luxury.LuxuryActivity"}};
        for (String[] row : served) {
            // The served rows are found by their text through LaunchApp.touch, not OldShop.tap,
            // and two rows lead to the same franchiser screen.
            LaunchApp.touch(main, row[0]);
            assertEquals(row[0], row[1], opened(main));
        }
        // Opens the drawer, whose entries are then tapped like the rows.
        LaunchApp.touch(main, R.id.img_drawer);
        // the recharge entry once the server's settings offer it
        Steps.shows(main, "手机充值");
        String[][] entries = {{"看热闹", ".rank.RankMainActivity"}, {"手机充值", ".pay.PayRechargeActivity"}, {"常用软件", ".more.CommonSoftwareActivity"},
                {"积分兑换", ".award.ExchangeMainActivity"}, {"设置", ".more.SettingActivity"}, {"更多", ".more.MoreActivity"}};
        for (String[] entry : entries) {
            OldShop.tap(main, entry[0]);
            assertEquals(entry[0], entry[1], opened(main));
        }
    }

    /** The server turns the chat on: the home's 问一问, the account tab's 互动 and feedback's 问一问 open it. */
    @Test
    public void chatOpensFromTheHomeTheAccountTabAndFeedback() throws Exception {
        // the home page of the main fragment (hosted alone: nothing of the build hosts it)
        FragmentActivity host = Steps.host(new HomeMainFragment());
        // Waits until the chat entry is both present and shown, since it is shown only once the
        // server turns the chat on.
        LaunchApp.await("the home's 问一问", () -> host.findViewById(R.id.fL_onlinesupport) != null && host.findViewById(R.id.fL_onlinesupport).isShown());
        LaunchApp.touch(host, R.id.fL_onlinesupport);
        assertEquals(".chat.OnlineSupportActivity", opened(host));
        Activity main = Steps.start(MainActivity.class, new Intent());
        main.findViewById(R.id.main_usercenter).performClick();
        android.support.v4.app.FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();
        android.view.View[] ask = new android.view.View[1];
        // The account fragment is found by the tag of its class name. It may not be added yet, or
        // may have no view yet, so both are null-checked before its title button is looked up.
        LaunchApp.await("the account tab's 互动", () -> {
            android.support.v4.app.Fragment account = fragments.findFragmentByTag(com.cydalia.fragment.AccountFragment.class.getName());
            ask[0] = account == null || account.getView() == null ? null : account.getView().findViewById(R.id.title_rightOperation);
            return ask[0] != null && ask[0].isShown() && LaunchApp.texts(ask[0]).contains("互动");
        });
        ask[0].performClick();
        assertEquals(".chat.OnlineSupportActivity", opened(main));
        Activity feedback = Steps.start(com.cydalia.more.FeedbackActivity.class, new Intent());
        // clickText returns whether a view with that text was found and clicked.
        assertTrue(LaunchApp.clickText(feedback.getWindow().getDecorView(), "问一问"));
        assertEquals(".chat.OnlineSupportActivity", opened(feedback));
    }

    @Test
    public void tileHomeOpensTheScreensOfItsTiles() throws Exception {
        Activity home = Steps.start(HomeActivity.class, new Intent());
        Steps.shows(home, "比质比价");
        String[][] tiles = {{"比质比价", ".scan.BarcodeScanActivity"}, {"快递查询", ".express.ExpressMainActivity"}, {"曝光栏", ".exposure.ExposureMainActivity"},
                {"分类搜索", ".search.SearchHistoryActivity"}, {"看热闹", ".rank.RankMainActivity"}, {"常用软件", ".more.CommonSoftwareActivity"}};
        for (String[] tile : tiles) {
            OldShop.tap(home, tile[0]);
            assertEquals(tile[0], tile[1], opened(home));
        }
    }

    @Test
    public void mainFragmentsHomePageOpensTheScreensOfItsEntries() throws Exception {
        // hosted alone: nothing of the build hosts it; its entries stand below the other homes' parts
        // of the layout that the three homes share, in the page that scrolls
        FragmentActivity host = Steps.host(new HomeMainFragment());
        LaunchApp.await("the home page", () -> host.findViewById(R.id.rL_mart) != null);
        // the server's four help pages follow the home page
        AdvViewPager pager = host.findViewById(R.id.advViewPager);
        // The pager counts five pages, the home page and four help pages, before its items are
        // read.
        LaunchApp.await("the served helps", () -> pager.getChildSize() == 5);
        // The fifth item's fragment arguments carry the help as a MediaInfo under "mediaInfo",
        // with id "h4".
        MediaInfo help = (MediaInfo) pager.getFragmentPagerAdapter().getItem(4).getArguments().get("mediaInfo");
        assertEquals("h4", help.getMediaId());
        // (看热闹 stands in the place of 软件推荐 for the special channels alone)
        int[] entries = {R.id.tv_scan, R.id.lL_compare, R.id.lL_exposure, R.id.lL_express, R.id.rL_guide, R.id.rL_mart, R.id.rL_franchiser,
                R.id.rL_software, R.id.lL_search};
        String[] screens = {".scan.BarcodeScanActivity", ".scan.BarcodeScanActivity", ".exposure.ExposureMainActivity", ".express.ExpressMainActivity",
                ".luxury.LuxuryActivity", ".mart.MartMainActivity", ".franchiser.FranchisersMainActivity", ".more.CommonSoftwareActivity",
                ".search.SearchHistoryActivity"};
        for (int i = 0; i < entries.length; i++) {
            LaunchApp.touch(host, entries[i]);
            assertEquals(screens[i], opened(host));
        }
    }

    @Test
    public void recommendedBarShowsTheGoodsOfTheSameCategory() throws Exception {
        // hosted alone: nothing of the build hosts it
        RecommendCommodityBarFragment bar = new RecommendCommodityBarFragment();
        Bundle args = new Bundle();
        // The arguments are set before the fragment is hosted, since a fragment's arguments cannot
        // be set once it is added.
        args.putString("pkid", "1003");
        bar.setArguments(args);
        FragmentActivity host = Steps.host(bar);
        String shown = Steps.shows(host, "草原酸牛奶");
        // The bar must show the heading and a product of the same category, and must leave out a
        // product of another category.
        assertTrue(shown, shown.contains("同类商品") && shown.contains("草原纯牛奶 250ml 礼盒装") && !shown.contains("麦香"));
    }

    @Test
    public void photoChosenFromTheAlbumIsCroppedThenTaken() throws Exception {
        // External storage is marked as mounted before the photo choice runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PhotoChooseFragment photo = new PhotoChooseFragment();
        FragmentActivity host = Steps.host(photo);
        LaunchApp.await("the fragment", photo::isAdded);
        photo.showItemsSelection();
        // Picking item 1 of the dialog's list leads to the album, which is asked for with
        // ACTION_GET_CONTENT.
        OldScanTest.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult album = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        Uri picture = Uri.fromFile(OldScanTest.picture(RuntimeEnvironment.getApplication().getCacheDir()));
        // A picture file written to the cache directory comes back as the album's chosen data.
        shadowOf(host).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The fragment then asks for a crop. The cropper is run with that intent, its crop is
        // touched, and its result is handed back to the host.
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        Activity cropper = Steps.start(CutPictureActivity.class, crop.intent);
        LaunchApp.touch(cropper, R.id.cutpicture);
        shadowOf(host).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(".user.FixPhotoBugActivity", opened(host));
    }

    /**
     * Returns the started component's class name relative to the package, such as
     * ".express.ExpressMainActivity", which the tables list.
     */
    static String opened(Activity from) throws Exception {
        return Steps.started(from).getComponent().getShortClassName();
    }
}
