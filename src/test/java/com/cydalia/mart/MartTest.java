/*
 * Tests the mart screens: the home screen leads to MartMainActivity and a store's detail, the
 * detail leads to its sub-screens, posters can be collected, and the common stores list is saved
 * in StoreListCache. Price ranking and CorrectPriceActivity's report are tested, as are the empty
 * cases. Tests that list city content first select city "110100" through WccConfigure, which the
 * mart screens read when they load. Each test starts its screens with Steps.start and follows the
 * activities they open with Steps.next or Steps.started.
 */
package com.cydalia.mart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cydalia.AppTestRunner;
import com.cydalia.BaseActivity;
import com.cydalia.LaunchApp;
import com.cydalia.OldShop;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.compare.CorrectPriceActivity;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.StoreListCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The old generation's marts: the mart main screen, stores, posters, promotions, coupons, acts, bus lines. */
@RunWith(AppTestRunner.class)
public class MartTest {
    @Test @Config(qualifiers = "h1100dp")
    public void oldHomeOpensMartMainWithBrandsPostersAndStores() throws Exception {
        // City id and name are set before MainActivity starts, so its first load is for that city.
        WccConfigure.setSelectedCityId(RuntimeEnvironment.getApplication(), "110100");
        WccConfigure.setSelectedCityName(RuntimeEnvironment.getApplication(), "北京市");
        Activity main = Steps.start(MainActivity.class, new Intent());
        Steps.shows(main, "今日特价");
        // The mart entry is clicked only after the server settings have arrived, as
        // isLifeMediaEnable reports.
        LaunchApp.await("the server's settings", () -> WccConfigure.isLifeMediaEnable(main));
        main.findViewById(R.id.itv_mart).performClick();
        Activity mart = Steps.next(main, MartMainActivity.class);
        String shown = Steps.shows(mart, "鲜达超市(2)");
        // Brand titles carry store counts: 鲜达超市 has 2 stores and 优选便利 has 1. 好邻居商场 must not be
        // listed for this city.
        assertTrue(shown, shown.contains("优选便利(1)") && shown.contains("鲜达超市 05.01-05.07") && !shown.contains("好邻居商场"));

        // Touching the left part lists the stores by branch name, and 朝阳店 opens its detail.
        LaunchApp.touch(mart, R.id.lL_mart_left);
        Steps.shows(mart, "中关村店");
        assertTrue(LaunchApp.clickText(mart.getWindow().getDecorView(), "朝阳店"));
        Activity store = Steps.next(mart, MartStoreDetailActivity.class);
        shown = Steps.shows(store, "工体北路8号");
        assertTrue(shown, shown.contains("鲜达超市(朝阳店)") && shown.contains("清泉天然矿泉水") && shown.contains("满50减5"));

        // the home life tab: its services, each opening its page
        OldShop.tap(mart, "宅生活");
        Steps.shows(mart, "便利店送货");
        OldShop.tap(mart, "鲜达到家");
        // The extras are turned into one string, so the check only needs the store_map address for
        // store_id 101 to appear somewhere in them.
        assertTrue(String.valueOf(Steps.started(mart).getExtras()).contains("store_map?store_id=101"));
    }

    @Test
    public void storeLeadsToBusinessInformationBusLinesCouponsActsAndProducts() throws Exception {
        Activity store = Steps.start(MartStoreDetailActivity.class, new Intent().putExtra("stid", "101").putExtra("from", "1"));
        Steps.shows(store, "营业信息");
        LaunchApp.touch(store, "营业信息");
        Steps.shows(Steps.next(store, MartBusinessInfomationActivity.class), "地下停车场两小时免费");
        LaunchApp.touch(store, "班车");
        Activity lines = Steps.next(store, BusLineListActivity.class);
        Steps.shows(lines, "1号线 工体-团结湖(08:30-20:30)");
        // a line's pictures, corrected: kept for the store that runs it; a line no store runs is refused
        OldShop.tap(lines, "1号线 工体-团结湖(08:30-20:30)");
        // Correcting the line's pictures must be accepted. A second correction screen, opened
        // straight with mediaId "999", must be refused because no store runs that line.
        Steps.next(lines, com.cydalia.brand.ShowBigImageActivity.class).findViewById(R.id.btn_error_correction).performClick();
        LaunchApp.awaitToast("感谢您的纠错");
        Steps.start(com.cydalia.brand.ShowBigImageActivity.class, new Intent().putExtra("showCorrection", true).putExtra("mediaId", "999"))
                .findViewById(R.id.btn_error_correction).performClick();
        LaunchApp.awaitToast("该班车所属门店不存在");
        LaunchApp.touch(store, "优惠券");
        Steps.shows(Steps.next(store, MartCouponListActivity.class), "满50减5优惠券");
        LaunchApp.touch(store, "促销");
        Activity acts = Steps.next(store, MartPromotionActsActivity.class);
        Steps.shows(acts, "指定饮料八折");
        OldShop.tap(acts, "五一饮料节");
        Steps.shows(Steps.next(acts, MartActsDetailsActivity.class), "五一饮料节");
        LaunchApp.touch(store, R.id.btn_all_promotion);
        Steps.shows(Steps.next(store, MartPromotionProductListActivity.class), "麦香全麦面包");
    }

    @Test
    public void postersOfTheCityOpenAndACollectedOneShowsInTheCollection() throws Exception {
        WccConfigure.setSelectedCityId(RuntimeEnvironment.getApplication(), "110100");
        Activity mart = Steps.start(MartMainActivity.class, BaseActivity.MakeAdvActionIntent(RuntimeEnvironment.getApplication(), 205));
        mart.findViewById(R.id.btn_allposter).performClick();
        Activity posters = Steps.next(mart, MartPosterFragmentActivity.class);
        Steps.shows(posters, "北京|05.01-05.07");
        OldShop.tap(posters, "鲜达超市");
        Activity poster = Steps.next(posters, com.cydalia.supermarket.SupermarketPosterDisplayActivity.class);
        Steps.shows(poster, "1/2");
        OldShop.tap(poster, "收藏");
        Steps.shows(poster, "取消收藏");
        OldShop.tap(posters, "我的收藏");
        Steps.shows(Steps.next(posters, MartPosterCollectActivity.class), "鲜达超市");
    }

    @Test
    public void martListAddsAStoreOfABrandToTheCommonStores() throws Exception {
        WccConfigure.setSelectedCityId(RuntimeEnvironment.getApplication(), "110100");
        Activity list = Steps.start(MartListActivity.class, new Intent());
        Steps.shows(list, "优选便利");
        OldShop.tap(list, "鲜达超市");
        AlertDialog stores = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 in the brand's store dialog is 中关村店, the store the following lines expect to
        // have been added.
        stores.getListView().performItemClick(null, 1, 1);
        Steps.shows(list, "中关村店(鲜达超市)");
        OldShop.tap(list, "完成");
        Steps.next(list, MartMainActivity.class);
        // The added store is saved in the city's cache as its first entry.
        assertEquals("中关村店", StoreListCache.loadStores(list, "110100").get(0).getName());
    }

    @Test
    public void aCommonStoreLeavesTheListByItsDeleteMark() throws Exception {
        WccConfigure.setSelectedCityId(RuntimeEnvironment.getApplication(), "110100");
        Activity list = Steps.start(MartListActivity.class, new Intent());
        Steps.shows(list, "优选便利");
        OldShop.tap(list, "鲜达超市");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Steps.shows(list, "中关村店(鲜达超市)");
        java.util.ArrayList<View> marks = new java.util.ArrayList<>();
        // The delete mark is found by its content description, and only one such mark may exist.
        list.getWindow().getDecorView().findViewsWithText(marks, "删除", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, marks.size());
        assertTrue(marks.get(0).performClick());
        assertTrue(!LaunchApp.texts(list.getWindow().getDecorView()).contains("中关村店(鲜达超市)"));
        // Deleting removes the store both from the screen and from the saved cache.
        assertTrue(StoreListCache.loadStores(list, "110100").isEmpty());
    }

    @Test
    public void priceRankingListsTheStoresFromTheCheapest() throws Exception {
        Activity ranks = Steps.start(PriceRankingListActivity.class, new Intent().putExtra("Pkid", "1001").putExtra("Stid", "102")
                .putExtra("GoodsName", "清泉天然矿泉水 550ml"));
        String shown = Steps.shows(ranks, "价格排行");
        // Stores are ranked by rising price and only the first is marked 最低价: ¥2.00, then ¥2.20,
        // then ¥2.50.
        assertTrue(shown, shown.contains("1. 鲜达超市(朝阳店)  ¥2.00  最低价\n2. 鲜达超市(陆家嘴店)  ¥2.20\n3. 优选便利(三里屯店)  ¥2.50"));
        OldShop.tap(ranks, "确定");
        assertTrue(ranks.isFinishing());
    }

    @Test
    public void aPriceReportedShowsInTheRankingAfterwards() throws Exception {
        // An empty store_price means no earlier price is passed for the store.
        Activity correct = Steps.start(CorrectPriceActivity.class, new Intent().putExtra("barcode", "6930000000028").putExtra("cityId", "1")
                .putExtra("mall_name", "优选便利").putExtra("store_id", "102").putExtra("store_name", "优选便利(三里屯店)").putExtra("store_price", ""));
        ((EditText) correct.findViewById(R.id.et_correctprice_price)).setText("55.00");
        correct.findViewById(R.id.btn_correctprice_submit).performClick();
        LaunchApp.awaitToast("价格上传成功");
        Activity ranks = Steps.start(PriceRankingListActivity.class, new Intent().putExtra("Pkid", "1003").putExtra("Stid", "102"));
        // After 55.00 is reported for store 102, the ranking for goods 1003 places it fourth,
        // after ¥52.00.
        assertTrue(Steps.shows(ranks, "价格排行").contains("3. 优选便利(天河店)  ¥52.00\n4. 优选便利(三里屯店)  ¥55.00"));
    }

    @Test
    public void priceReportTotalsTheListAtEachBrandOfTheCity() throws Exception {
        WccConfigure.setSelectedCityId(RuntimeEnvironment.getApplication(), "110100");
        Activity report = Steps.start(ReportOfPriceActivity.class, new Intent().putExtra("ReportType", 0)
                .putExtra("DataJson", "[{\"pkid\":\"1001\",\"name\":\"清泉天然矿泉水 550ml\",\"count\":2}]"));
        String shown = Steps.shows(report, "优选便利");
        // Each brand's total is its price times the count of 2: 鲜达超市 2 × 2.00 = ¥4 and 优选便利 2 ×
        // 2.50 = ¥5, the same prices the ranking of goods 1001 shows.
        assertTrue(shown, shown.contains("鲜达超市\n¥4\n优选便利\n¥5"));
    }

    @Test
    public void aCityWithoutMartsAndAStoreWithoutOffersSayNoMore() throws Exception {
        // Goods 1005 have no price data, so the ranking closes itself and leaves the toast.
        Activity ranks = Steps.start(PriceRankingListActivity.class, new Intent().putExtra("Pkid", "1005"));
        LaunchApp.await("ranking closed", ranks::isFinishing);
        assertEquals("暂无比价数据", ShadowToast.getTextOfLatestToast());

        Activity list = Steps.start(MartListActivity.class, new Intent());
        // No city is selected in this test, so the brand list's bottom item must end up hidden.
        LaunchApp.await("brand list hidden", () -> list.findViewById(R.id.list_merchant_or_brand_bottom_item).getVisibility() == View.GONE);

        Activity store = Steps.start(MartStoreDetailActivity.class, new Intent().putExtra("stid", "102").putExtra("from", "1"));
        String shown = Steps.shows(store, "三里屯路19号");
        // Store 102 must show none of the coupon, bus line or business information entries that
        // store 101 has.
        assertTrue(shown, !shown.contains("优惠券") && !shown.contains("班车") && !shown.contains("营业信息"));
    }
}
