/*
 * Exercises the brand screens under Robolectric with the SandboxlessPackageManager shadow, using
 * BrandSteps to open activities from intents, tap shown texts and wait for texts, toasts and
 * started screens. BrandSteps.fresh runs before and after every test, clearing the application's
 * helpers and the BrandDataProvider singleton so each test starts without them. The selected city
 * passes between screens through BrandConfigure; tests set its id directly or by tapping a city on
 * the city choice screen before opening the screens that read it. Outcomes are checked through
 * activity results, started intents and their extras, and private fields read by reflection.
 */
package com.cydalia.brand;

import static com.cydalia.brand.BrandSteps.next;
import static com.cydalia.brand.BrandSteps.open;
import static com.cydalia.brand.BrandSteps.shows;
import static com.cydalia.brand.BrandSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.cydalia.AppTestRunner;
import com.cydalia.R;
import com.cydalia.compare.CommentsActivity;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.shopping.TradeRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Brands: the brand main screen and its tabs, a brand's detail and goods, follows, city and landmark choice, a brand's coupon, the seckill rules, the ratings of goods. */
@RunWith(AppTestRunner.class)
@Config(shadows = SandboxlessPackageManager.class)
public class BrandTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void fresh() throws Exception {
        // Running as both @Before and @After clears the state even when a test fails partway and
        // leaves it set.
        BrandSteps.fresh();
    }

    @Test
    public void cityChoiceListsTheCitiesWithBrandsAndKeepsTheOneTapped() throws Exception {
        Activity cities = open(new Intent(app, WccCitySelectActivity.class).putExtra("CityType", 1));
        // Cities with brands must be listed while "广州市" must not; the shown text becomes the
        // assertion message.
        String shown = shows(cities, "北京市", "上海市");
        assertFalse(shown, shown.contains("广州市"));
        tap(cities, "上海市");
        // Tapping a city must store its id through BrandConfigure and set RESULT_OK for the
        // caller.
        assertEquals("310100", BrandConfigure.getSelectedCityId(app));
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
    }

    @Test
    public void landmarkChoiceReturnsTheLandmarkOfADistrict() throws Exception {
        BrandConfigure.setSelectedCityId(app, "110100");
        Activity landmarks = open(new Intent(app, WccLandMarkActivity.class));
        // Tapping a district expands its landmarks, and the wait that follows confirms they have
        // loaded.
        tap(landmarks, "朝阳区");
        shows(landmarks, "三里屯", "国贸");
        tap(landmarks, "三里屯");
        assertEquals("三里屯", shadowOf(landmarks).getResultIntent().getStringExtra("selected_bcname"));
        BrandConfigure.setSelectedCityId(app, "440100");
        // With city id 440100 the screen still shows its "商区列表" heading but lists no "朝阳区"
        // district.
        String none = shows(open(new Intent(app, WccLandMarkActivity.class)), "商区列表");
        assertFalse(none, none.contains("朝阳区"));
    }

    @Test
    public void landmarkOfTheFirstOfTwoOpenDistrictsReturnsThatDistrict() throws Exception {
        BrandConfigure.setSelectedCityId(app, "110100");
        Activity landmarks = open(new Intent(app, WccLandMarkActivity.class));
        tap(landmarks, "朝阳区");
        shows(landmarks, "国贸");
        tap(landmarks, "海淀区");
        shows(landmarks, "中关村");
        // Two districts are open at once; tapping a landmark of the first must return that first
        // district in selected_area, not the district opened last.
        tap(landmarks, "国贸");
        Intent chosen = shadowOf(landmarks).getResultIntent();
        assertEquals("朝阳区", chosen.getStringExtra("selected_area"));
        assertEquals("国贸", chosen.getStringExtra("selected_bcname"));
    }

    @Test
    public void brandCouponIsSentToAValidPhone() throws Exception {
        Activity coupon = open(new Intent(app, BrandCouponActivity.class).putExtra("goods_couponid", "501"));
        shows(coupon, "凭券到店消费满1000元减200元", "编码: YG200", "剩余数量: 120");
        coupon.findViewById(R.id.bt_coupon_send_msg).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.input)).setText("12345");
        // A five-digit number must be refused with a toast asking for an 11-digit phone, and
        // nothing is sent.
        send.findViewById(R.id.bt_send).performClick();
        BrandSteps.toast("请输入11位有效手机号码!");
        ((EditText) send.findViewById(R.id.input)).setText("13800000001");
        send.findViewById(R.id.bt_send).performClick();
        // A valid phone sends the coupon, so the remaining count must drop by one, from 120 to
        // 119.
        shows(coupon, "剩余数量: 119");
        // The result dialog replaces the input dialog as the latest; it must be showing and name
        // the phone number.
        BrandSteps.await("the sending's result", () -> ShadowDialog.getLatestDialog().isShowing()
                && com.cydalia.LaunchApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("优惠券已发送至13800000001"));
    }

    @Test
    public void seckillRulesShowTheRulesGiven() throws Exception {
        Activity rules = open(new Intent(app, SeckillRulesActivity.class).putExtra("rules", "每人限秒一件"));
        shows(rules, "每人限秒一件");
        rules.findViewById(R.id.btn_back).performClick();
        // The back button must finish the screen.
        assertEquals(true, rules.isFinishing());
    }

    @Test
    public void brandDiscountsAreTheLiveScreenUntilClosed() throws Exception {
        org.robolectric.android.controller.ActivityController<BrandDiscountActivity> discounts =
                org.robolectric.Robolectric.buildActivity(BrandDiscountActivity.class, new Intent(app, BrandDiscountActivity.class)).setup();
        // getInstance must return the live screen while it exists and null once it has been
        // destroyed.
        assertEquals(discounts.get(), BrandDiscountActivity.getInstance());
        discounts.pause().stop().destroy();
        assertEquals(null, BrandDiscountActivity.getInstance());
    }

    @Test
    public void ratingsOpenTheGoodsCommentsOrTradeRecords() throws Exception {
        PurchasAble goods = new PurchasAble();
        goods.setBrandType(3);
        goods.setPearlId2("1001");
        goods.setPearlId3("4011");
        goods.setBrandId("401");
        // The rating screen must start CommentsActivity at once, with a TopicId that joins the
        // second pearl id and the brand id as "1001&brid=401".
        Intent comments = BrandSteps.started(open(new Intent(app, PromotionRating.class).putExtra("purhaseInfo", goods)));
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("1001&brid=401", comments.getStringExtra("TopicId"));
        // The gotoTradeRecord flag switches the started screen from the comments to the trade
        // records.
        Intent records = BrandSteps.started(open(new Intent(app, PromotionRating.class).putExtra("purhaseInfo", goods).putExtra("gotoTradeRecord", true)));
        assertEquals(TradeRecordActivity.class.getName(), records.getComponent().getClassName());
        Intent stars = BrandSteps.started(open(new Intent(app, GoodsStarGroupActivity.class).putExtra("brand_type", 7).putExtra("purchase_id", "701")));
        // brand_type 7 must produce a CommentsType extra of 11; 0 is the default that getIntExtra
        // returns when the extra is missing.
        assertEquals(11, stars.getIntExtra("CommentsType", 0));
        assertEquals("1002", BrandSteps.started(open(new Intent(app, StarGroupActivity.class).putExtra("pkid", "1002"))).getStringExtra("TopicId"));
    }

    @Test
    public void brandMainAsksForACityWithBrands() throws Exception {
        // For city 440100 the main screen asks for another city, and the dialog's positive button
        // must start the city choice.
        Activity main = open(new Intent(app, BrandMainActivity.class).putExtra("city_id", "440100"));
        Dialog ask = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) ask).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        BrandSteps.next(main, WccCitySelectActivity.class);
    }

    @Test
    public void brandMainShowsTheBoutiqueAndItsTabs() throws Exception {
        // Choosing "北京市" first stores the city that the main screen then loads.
        tap(open(new Intent(app, WccCitySelectActivity.class).putExtra("CityType", 1)), "北京市");
        Activity main = open(new Intent(app, BrandMainActivity.class).putExtra("city_id", "110100"));
        // Each tab tap must bring up that tab's own texts, checked in turn.
        shows(main, "城市精品", "雅格秋款风衣 ¥899", "禾木实木书架 ¥1499");
        tap(main, "城市品牌");
        shows(main, "全部商区", "全部类型", "雅格羊绒围巾 ¥399");
        tap(main, "我的周边");
        shows(main, "20公里", "禾木");
        tap(main, "我的关注");
        shows(main, "商品", "品牌");
    }

    @Test
    public void brandOfTheBoutiqueOpensItsGoodsAndIsFollowed() throws Exception {
        tap(open(new Intent(app, WccCitySelectActivity.class).putExtra("CityType", 1)), "北京市");
        Activity main = open(new Intent(app, BrandMainActivity.class).putExtra("city_id", "110100"));
        tap(main, "禾木");
        Activity brand = next(main, BrandDetailActivity.class);
        tap(brand, "禾木实木书架");
        Activity goods = next(brand, PearlBaseActivity.class);
        shows(goods, "禾木实木书架", "1499", "包邮");
        BrandSteps.picture(goods);
        // The follow icon is clicked on the brand screen, which is still held; the main screen's
        // followed brands list must then show "禾木".
        brand.findViewById(R.id.img_attention).performClick();
        tap(main, "我的关注");
        tap(main, "品牌");
        shows(main, "禾木");
    }

    @Test
    public void brandSearchByLandmarkShowsItsBrandsOnly() throws Exception {
        BrandConfigure.setSelectedCityId(app, "110100");
        Activity search = open(new Intent(app, BrandSearchActivity.class));
        shows(search, "雅格秋款风衣 ¥899");
        tap(search, "全部商区");
        next(search, WccLandMarkActivity.class);
        // The landmark screen is not run; its result is delivered by hand with receiveResult, as
        // if "中关村" in "海淀区" had been chosen.
        shadowOf(search).receiveResult(new Intent(app, WccLandMarkActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("selected_area", "海淀区").putExtra("selected_bcname", "中关村"));
        // The wait for "雅格" to disappear comes first, so the later check does not pass on the list
        // shown before the result.
        BrandSteps.await("the landmark's brands", () -> !com.cydalia.LaunchApp.texts(search.getWindow().getDecorView()).contains("雅格"));
        shows(search, "中关村", "禾木实木书架 ¥1499");
    }

    @Test
    public void nearbyInACityWithoutBrandsShowsNone() throws Exception {
        BrandConfigure.setSelectedCityId(app, "440100");
        shows(open(new Intent(app, BrandNearbyActivity.class)), "暂无信息");
    }

    @Test
    public void pearlPageChoosesAStyleAtItsPrice() throws Exception {
        PearlBaseInfo shirt = new PearlBaseInfo();
        shirt.setBrandType(4);
        shirt.setPearlId3("801");
        shirt.setBuyable(true);
        Activity pearl = open(new Intent(app, NewPearlBaseActivity.class).putExtra("pearlbase_info", shirt));
        // The first style and its price are shown by default.
        shows(pearl, "雅格长绒棉衬衫", "白色 M", "¥259.00");
        BrandSteps.picture(pearl);
        // Touching lL_commoditycate opens the styles list dialog.
        com.cydalia.LaunchApp.touch(pearl, R.id.lL_commoditycate);
        BrandSteps.await("the styles", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.AlertDialog styles = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing the style at position 1 must change both the shown style and the price, to "蓝色
        // L" at 269.00.
        styles.getListView().performItemClick(null, 1, 1);
        shows(pearl, "蓝色 L", "¥269.00");
        // NewPearlBaseActivity2 opened with the same info must show the same goods and base price.
        Activity second = open(new Intent(app, NewPearlBaseActivity2.class).putExtra("pearlbase_info", shirt));
        shows(second, "雅格长绒棉衬衫", "¥259.00");
        BrandSteps.picture(second);
    }

    @Test
    public void aFranchisersGoodsPageListsItsStoresInTheCity() throws Exception {
        BrandConfigure.setSelectedCityId(app, "310100");
        PearlBaseInfo table = new PearlBaseInfo();
        table.setBrandType(4);
        table.setPearlId3("703");
        Activity pearl = open(new Intent(app, NewPearlBaseActivity2.class).putExtra("pearlbase_info", table));
        // pearlDetailInfo is private, so it is read by reflection; once it is set, the test treats
        // the goods' detail as loaded and clicks the stores button.
        java.lang.reflect.Field stores = NewPearlBaseActivity2.class.getDeclaredField("pearlDetailInfo");
        stores.setAccessible(true);
        BrandSteps.await("the goods' stores", () -> {
            try {
                return stores.get(pearl) != null;
            } catch (IllegalAccessException e) {
                // BooleanSupplier cannot throw checked exceptions, so a failed reflective read
                // becomes an AssertionError.
                throw new AssertionError(e);
            }
        });
        pearl.findViewById(R.id.img_stores).performClick();
        // The store list must show the franchiser's stores in the selected city, here two Shanghai
        // stores.
        shows(next(pearl, PearlDetailActivity.class), "鲜达超市(陆家嘴店)", "好邻居商场(徐家汇店)");
    }

    @Test
    public void purchasableGoodsShowTheirStoresAndPictures() throws Exception {
        // The action id 44 with goods id "801" must build an intent that opens this goods screen.
        Activity goods = open(BrandSteps.action(44, "801"));
        shows(goods, "雅格长绒棉衬衫", "推荐理由", "新疆长绒棉");
        java.util.ArrayList<com.cydalia.datacenter.StoreInfo> stores = new java.util.ArrayList<>();
        com.cydalia.datacenter.StoreInfo store = new com.cydalia.datacenter.StoreInfo();
        store.setId("101");
        store.setName("鲜达超市(朝阳店)");
        stores.add(store);
        // The store list screen is opened directly with a one-store list, and it must show that
        // store's name.
        shows(open(new Intent(app, com.cydalia.brand.PearlDetailActivity.class).putExtra("brand_name", "雅格")
                .putParcelableArrayListExtra("brand_store", stores)), "鲜达超市(朝阳店)");
        // the goods' picture in its banner, tapped, opens the big pictures
        ((com.cydalia.util.WccBannerBar) goods.findViewById(R.id.bannerbar)).getBannerChild(0).performClick();
        // With one picture, the big-picture screen must show "1/1".
        shows(next(goods, ShowBigImageActivity.class), "1/1");
    }

    @Test
    public void brandStoreShowsOnTheMap() throws Exception {
        // the old generation started, as its start screen starts it (the map screen is no WccActivity)
        ((com.cydalia.WccApplication) app).globalInit();
        com.cydalia.datacenter.StoreInfo store = new com.cydalia.datacenter.StoreInfo();
        store.setId("101");
        store.setName("鲜达超市(朝阳店)");
        store.setLat("39.9219");
        store.setLng("116.4436");
        // The map's title joins the brand name and the store name with a hyphen.
        shows(open(new Intent(app, BrandStoreMapActivity.class).putExtra("stid", "101").putExtra("brand_name", "雅格").putExtra("brand_store", store)),
                "门店信息", "雅格-鲜达超市(朝阳店)");
    }

    @Test
    public void brandStoreMapRefreshedEndsTheMapThreadBeforeIt() throws Exception {
        ((com.cydalia.WccApplication) app).globalInit();
        com.cydalia.datacenter.StoreInfo store = new com.cydalia.datacenter.StoreInfo();
        store.setId("101");
        store.setName("鲜达超市(朝阳店)");
        store.setLat("39.9219");
        store.setLng("116.4436");
        Activity map = open(new Intent(app, BrandStoreMapActivity.class).putExtra("stid", "101").putExtra("brand_store", store));
        // the map's thread, known by the handler that stops it
        java.util.function.Supplier<android.os.Handler> thread = () -> org.robolectric.util.ReflectionHelpers.getField(map, "handler");
        // The handler field is set only once the map's thread is running, so the test waits for
        // it.
        BrandSteps.await("the map's thread", () -> thread.get() != null);
        // The first handler is kept to compare against, and its looper's thread is checked for an
        // end after the refresh.
        android.os.Handler first = thread.get();
        map.findViewById(R.id.store_info_layout).performClick();
        // the options' list dialog is shown, then an empty one over it, so it is not the latest
        java.util.function.Supplier<java.util.Optional<Dialog>> options = () -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> com.cydalia.LaunchApp.texts(d.getWindow().getDecorView()).contains("刷新地图")).findFirst();
        BrandSteps.await("the map's options", () -> options.get().isPresent());
        // The options' ListView is the last child of the dialog's content root; position 0 is
        // clicked to refresh the map.
        android.view.ViewGroup body = (android.view.ViewGroup) ((android.view.ViewGroup) options.get().get().findViewById(android.R.id.content)).getChildAt(0);
        ((android.widget.ListView) body.getChildAt(body.getChildCount() - 1)).performItemClick(null, 0, 0);
        // The refresh must create a new handler rather than reuse the first.
        BrandSteps.await("the refreshed map's thread", () -> thread.get() != null && thread.get() != first);
        // The first handler's looper thread must end, so the map does not keep two threads
        // running.
        BrandSteps.await("the end of the map's first thread", () -> !first.getLooper().getThread().isAlive());
    }
}
