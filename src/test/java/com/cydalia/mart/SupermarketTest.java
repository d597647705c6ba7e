/*
 * Drives the old supermarket screens under Robolectric from start to end. Each test starts a
 * screen from an intent, polls with LaunchApp.await until the expected texts or adapter contents
 * appear, and follows each started intent into the next screen through Steps. Results of child
 * screens, such as the city, store and category pickers, are handed back by hand with
 * receiveResult. The main screen hosts its tabs in a LocalActivityManager, so the tab activities
 * are fetched by their ids and their private adapters are read through reflection. mainIn builds
 * the shared starting state: a freed application, a selected city, and that city chosen again
 * after the warning.
 */
package com.cydalia.mart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.cydalia.AppTestRunner;
import com.cydalia.BaseActivity;
import com.cydalia.LaunchApp;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.cydalia.map.WccNewItemizedOverlay;
import com.mapbar.android.maps.MapView;
import com.cydalia.brand.BrandConfigure;
import com.cydalia.brand.BrandDataHelper;
import com.cydalia.brand.NewPearlBaseActivity;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.brand.SandboxlessPackageManager;
import com.cydalia.brand.WccCitySelectActivity;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.supermarket.PosterPromotionDetailActivity;
import com.cydalia.supermarket.SpecificStoreSelectActivity;
import com.cydalia.supermarket.SelectCategoryActivity;
import com.cydalia.supermarket.SupermarketActsActivity;
import com.cydalia.supermarket.SupermarketBuyActivity;
import com.cydalia.supermarket.SupermarketCollectionActivity;
import com.cydalia.user.OldUserSteps;
import com.cydalia.supermarket.SupermarketCommodityActivity;
import com.cydalia.supermarket.SupermarketMainActivity;
import com.cydalia.supermarket.SupermarketPosterDisplayActivity;
import com.cydalia.supermarket.SupermarketSearchActivity;
import com.cydalia.supermarket.SupermarketSeckillActivity;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccSearchBar;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The old generation's supermarkets: the supermarket main screen, its city, and its tabs (seckill, buy, posters, map). */
@RunWith(AppTestRunner.class)
@Config(shadows = SandboxlessPackageManager.class)
public class SupermarketTest {
    /** The supermarket main screen in the city: no supermarket cities are known yet, so the screen asks to choose one, and it is. */
    private static SupermarketMainActivity mainIn(String cityId, String city) throws Exception {
        ((com.cydalia.WccApplication) RuntimeEnvironment.getApplication()).freeApplication();
        // the device's system context, which the supermarket's activity group starts its tabs with
        Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
        // The returned context is not kept: the call is made only for its effect, before the main
        // screen is built. Reflection is needed because ActivityThread is hidden API.
        thread.getClass().getMethod("getSystemContext").invoke(thread);
        // Stored before the screen is built, so the city is in place when setup() runs the
        // screen's create, start and resume.
        WccConfigure.setSelectedCityId(RuntimeEnvironment.getApplication(), cityId);
        ActivityController<SupermarketMainActivity> screen = Robolectric.buildActivity(SupermarketMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SupermarketMainActivity.class).putExtra("city_id", cityId)).setup();
        SupermarketMainActivity main = screen.get();

        // setup() has already brought the screen up, so its warning about the city is the latest
        // dialog shown; the cast fails if that dialog is not an AlertDialog.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(LaunchApp.texts(warning.getWindow().getDecorView()).contains("的促销信息!您可以浏览其他城市的促销信息~"));
        // The positive button starts the city picker, and its intent is read back from the main
        // screen's shadow.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent choose = Steps.started(main);
        // getIntExtra's default is 0, so a request that lacks CityType fails this check instead of
        // passing silently.
        assertEquals(2, choose.getIntExtra("CityType", 0));
        Activity cities = Steps.start(WccCitySelectActivity.class, choose);
        // The city row is awaited before it is tapped, so the tap is not made on a list that has
        // not filled yet.
        Steps.shows(cities, city);
        OldShop.tap(cities, city);
        // Tapping the city stores it before the picker's result is delivered, and BrandConfigure
        // reads it back through the main screen's context.
        assertEquals(cityId, BrandConfigure.getSelectedCityId(main));
        // Robolectric does not return a finished activity's result by itself, so the picker's code
        // and intent are given to the main screen as if the picker had closed.
        shadowOf(main).receiveResult(choose, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // Runs the resume path again after the result, in the same order Android follows when a
        // picker closes.
        screen.resume();
        return main;
    }

    @Test
    public void aCityWithoutSupermarketsIsChangedAndEachTabShowsItsStoresGoodsOrPosters() throws Exception {
        // mainIn returns with this city chosen and the screen resumed.
        SupermarketMainActivity main = mainIn("110100", "北京市");

        // the seckill tab: the city's landmarks, then the stores there, one tab each
        String shown = Steps.shows(main, "优选便利(三里屯店)");
        // The whole shown text is the assertion message, so a failure prints everything on screen;
        // the last clause requires that no store of another city leaks in.
        assertTrue(shown, shown.contains("底价秒杀") && shown.contains("鲜达超市(朝阳店)") && shown.contains("鲜达超市(中关村店)") && !shown.contains("陆家嘴"));
        // the seckill's landmark, chosen by district, names its button; the seckill starts again
        OldShop.tap(main, "全部");
        // The same intent both starts the landmark picker and serves as the request passed to
        // receiveResult below.
        Intent area = Steps.started(main);
        Activity areas = Steps.start(SpecificStoreSelectActivity.class, area);
        Steps.shows(areas, "海淀区");
        OldShop.tap(areas, "海淀区");
        // The first forward click leads from the tapped district to its landmarks, which must show
        // before the second forward click; only after that second click is the picker's result
        // read.
        areas.findViewById(R.id.img_right).performClick();
        Steps.shows(areas, "中关村");
        areas.findViewById(R.id.img_right).performClick();
        shadowOf(main).receiveResult(area, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        // The main screen shows the chosen landmark once it has handled the result.
        Steps.shows(main, "中关村");
        // the goods of the first store's tab: its supermarket's lowered prices at the landmark, none of another city's
        // store (the pages are not laid out here)
        Activity seckill = main.getLocalActivityManager().getActivity("supermarket_seckill");
        // mGridViewAdapters is private and is read by reflection as a map whose key 0 is the first
        // store's page.
        Field grids = SupermarketSeckillActivity.class.getDeclaredField("mGridViewAdapters");
        grids.setAccessible(true);
        // The lambda cannot throw the checked IllegalAccessException, so it is rethrown as an
        // AssertionError, which fails the test.
        LaunchApp.await("the seckill goods", () -> {
            try {
                WccListAdapter first = (WccListAdapter) ((java.util.Map<?, ?>) grids.get(seckill)).get(0);
                // The null check covers the time before page 0's adapter exists; exactly one
                // goods, the milk, is expected.
                return first != null && first.getCount() == 1 && "草原纯牛奶 250ml".equals(((PearlBaseInfo) first.getItem(0)).getPearlName());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // a seckill goods tapped: its detail under its supermarket, at its store's lowered price
        Field pages = SupermarketSeckillActivity.class.getDeclaredField("mPagerAdapter");
        pages.setAccessible(true);
        // mListViews holds the pager's pages, and the grid is taken from the first page;
        // performItemClick with no view at position 0 reaches the grid's item listener just as a
        // tap would.
        GridView seckillGoods = ((SupermarketSeckillActivity.MyPagerAdapter) pages.get(seckill)).mListViews.get(0).findViewById(R.id.supermk_seckill_gridview);
        seckillGoods.performItemClick(null, 0, 0);
        // Steps.next asserts that the started intent targets NewPearlBaseActivity before it starts
        // that screen.
        Activity milk = Steps.next(main, NewPearlBaseActivity.class);
        String detail = Steps.shows(milk, "草原纯牛奶 250ml");
        // Both texts are matched together with their newlines, so they fix the order: the
        // supermarket name above the goods, and the two labels before the two prices.
        assertTrue(detail, detail.contains("\n鲜达超市\n草原纯牛奶") && detail.contains("秒杀价: \n原价: \n¥49.90\n¥59.90\n有货"));
        // followed, it is listed in the supermarket's collection
        milk.findViewById(R.id.img_focus).performClick();
        assertEquals("添加关注成功!", ShadowToast.getTextOfLatestToast());
        // A freshly started collection screen must list the followed goods, so the follow outlives
        // the detail screen.
        Steps.shows(Steps.start(SupermarketCollectionActivity.class, new Intent()), "草原纯牛奶 250ml");

        // the buy tab: the goods of the store at the city's first landmark
        OldShop.tap(main, "超市代购");
        String goods = Steps.shows(main.getLocalActivityManager().getActivity("supermarket_buy"), "雅格秋款风衣 ¥899");
        // Adds a second goods of the same store and requires one text to be absent from this
        // store's listing.
        assertTrue(goods, goods.contains("雅格羊绒围巾 ¥399") && !goods.contains("禾木"));
        // another store, chosen among those near the landmark of the first: its goods
        LaunchApp.touch(main, R.id.lL_title);
        Intent pick = Steps.started(main);
        Activity stores = Steps.start(SpecificStoreSelectActivity.class, pick);
        Steps.shows(stores, "(优选便利(三里屯店))");
        OldShop.tap(stores, "优选便利");
        stores.findViewById(R.id.img_right).performClick();
        // The store picker's result is handed to the main screen by hand, as with the landmark
        // picker.
        shadowOf(main).receiveResult(pick, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
        Steps.shows(main, "优选便利(三里屯店)");
        goods = Steps.shows(main.getLocalActivityManager().getActivity("supermarket_buy"), "雅格秋款风衣 ¥899");
        // The coat stays after the switch while the scarf goes, so the coat is sold by both stores
        // and the scarf only by the first.
        assertTrue(goods, !goods.contains("雅格羊绒围巾"));
        // a row's category changed (143) on the category screen: a kind the store has none of is refused, another's goods fill the row
        Activity buy = main.getLocalActivityManager().getActivity("supermarket_buy");
        // Two rounds in this order: the first picks a kind the store has no goods in and expects
        // the refusal dialog, and the second picks a kind it stocks.
        for (String[] kind : new String[][] { { "配饰", "围巾" }, { "外套", "风衣" } }) {
            OldShop.tap(buy, "服饰");
            // The category screen's start is read from the main screen, while its result below is
            // delivered to the buy tab itself.
            Intent category = Steps.started(main);
            assertEquals("1", category.getStringExtra("mainId"));
            Activity categories = Steps.start(SelectCategoryActivity.class, category);
            Steps.shows(categories, kind[0]);
            OldShop.tap(categories, kind[0]);
            Steps.shows(categories, kind[1]);
            OldShop.tap(categories, kind[1]);
            // Tapping the second level alone must finish the category screen, so its result is
            // ready to hand over.
            assertTrue(categories.isFinishing());
            shadowOf(buy).receiveResult(category, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
            // isSelectCategoryActivityExist is a static flag on SupermarketBuyActivity; waiting
            // for it to clear means the buy tab has handled the result.
            LaunchApp.await("the category's answer", () -> !SupermarketBuyActivity.isSelectCategoryActivityExist);
            if ("配饰".equals(kind[0])) {
                assertTrue(OldUserSteps.dialog(), OldUserSteps.dialog().contains("该分类暂时没有可代购的商品,请重新选择!"));
                OldUserSteps.clickDialog("确定");
            }
        }
        // No dialog may remain after the second round.
        assertEquals("", OldUserSteps.dialog());
        // The row's heading text, followed by a newline, disappears once the row holds the chosen
        // kind's goods.
        LaunchApp.await("the row's goods", () -> !LaunchApp.texts(buy.getWindow().getDecorView()).contains("服饰\n"));
        Steps.shows(buy, "雅格秋款风衣 ¥899");
        // a search in the store: an empty one asks nothing, one that finds nothing says so, a goods' name finds it
        LaunchApp.touch(main, main.getLocalActivityManager().getActivity("supermarket_buy").findViewById(R.id.rL_supermarket_content));
        Activity search = Steps.next(main, SupermarketSearchActivity.class);
        WccSearchBar bar = search.findViewById(R.id.supermarket_search_bar);
        // A search with nothing typed leaves the bar visible, which shows that no search ran.
        bar.findViewById(R.id.btn_search).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setText("书架");
        bar.findViewById(R.id.btn_search).performClick();
        // After a search that finds nothing, the bar is hidden; the test polls until then.
        LaunchApp.await("no goods found", () -> bar.getVisibility() != View.VISIBLE);
        assertTrue(!LaunchApp.texts(search.getWindow().getDecorView()).contains("禾木"));
        search.findViewById(R.id.btn_supermarket_search_back).performClick();
        bar.setText("风衣");
        bar.findViewById(R.id.btn_search).performClick();
        Steps.shows(search, "雅格秋款风衣");
        // the poster tab: the city's supermarket posters; the first opens its pages
        OldShop.tap(main, "超市海报");
        GridView posters = main.getLocalActivityManager().getActivity("supermarket_poster").findViewById(R.id.poster_gridview);
        LaunchApp.await("the posters", () -> posters.getCount() > 0);
        // The first child and position 0 go together, so the grid's listener receives the first
        // poster.
        posters.performItemClick(posters.getChildAt(0), 0, 0);
        Activity poster = Steps.next(main, SupermarketPosterDisplayActivity.class);
        // The page counter shows the first of two pages.
        Steps.shows(poster, "1/2");
        // the find tab: the stores around the city's centre, on the map
        OldShop.tap(main, "找超市");
        // items is private to WccNewItemizedOverlay, so it is read by reflection.
        Field items = WccNewItemizedOverlay.class.getDeclaredField("items");
        items.setAccessible(true);
        MapView map = main.getLocalActivityManager().getActivity("supermarket_map").findViewById(R.id.mapview_supermarket);
        LaunchApp.await("the stores on the map", () -> !map.getOverlays().isEmpty());
        // The first overlay is read as a WccNewItemizedOverlay; the field access fails if it is
        // another kind. Its item list must hold at least one store.
        assertTrue(!((List<?>) items.get(map.getOverlays().get(0))).isEmpty());
    }

    @Test
    public void anEstateTappedWhileItsStoresLoadKeepsThePickerUntilTheyShow() throws Exception {
        ((com.cydalia.WccApplication) RuntimeEnvironment.getApplication()).globalInit();
        // the buy tab's store picker opens on the stores of the estate kept for the city
        Activity stores = Steps.start(SpecificStoreSelectActivity.class, new Intent().putExtra("fromType", 2).putExtra("cityId", "110100"));
        Steps.shows(stores, "超市门店(");
        // back to the estates, and forward again: the estates stay listed while the stores are asked
        // for (no dialog waits on them), and one is tapped
        stores.findViewById(R.id.img_left).performClick();
        Steps.shows(stores, "小区(");
        // The forward click asks for the stores, and the first row is tapped at once, while they
        // may still be loading.
        stores.findViewById(R.id.img_right).performClick();
        ListView rows = stores.findViewById(R.id.listview_content);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Steps.shows(stores, "超市门店(");
        // The tap must not close the picker; it stays open on the stores level.
        assertTrue(!stores.isFinishing());
    }

    @Test
    public void theSeckillOfACityWithoutLandmarksListsTheLoweredPricesOfItsStores() throws Exception {
        // A city with no landmarks: the seckill lists its stores directly.
        SupermarketMainActivity main = mainIn("440300", "深圳市");
        Steps.shows(main, "鲜达超市(南山店)");
        Field grids = SupermarketSeckillActivity.class.getDeclaredField("mGridViewAdapters");
        grids.setAccessible(true);
        Activity seckill = main.getLocalActivityManager().getActivity("supermarket_seckill");
        // The same reflective poll as in the first test, against this city's single store.
        LaunchApp.await("the store's seckill goods", () -> {
            try {
                WccListAdapter goods = (WccListAdapter) ((java.util.Map<?, ?>) grids.get(seckill)).get(0);
                return goods != null && goods.getCount() == 1 && "草原纯牛奶 250ml".equals(((PearlBaseInfo) goods.getItem(0)).getPearlName());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aSupermarketsActsOpenTheirDetailTheCommodityScreenListsTheBrandsAndAPostersPromotionShowsItsText() throws Exception {
        // an advertisement's action 213: the acts of supermarket 1
        Activity acts = Steps.start(SupermarketActsActivity.class, BaseActivity.MakeAdvActionIntent(RuntimeEnvironment.getApplication(), 213, "1"));
        Steps.shows(acts, "五一饮料节");
        OldShop.tap(acts, "五一饮料节");
        Steps.shows(Steps.next(acts, MartActsDetailsActivity.class), "五一饮料节");

        // The detail is given as HTML, and the check below looks only for its inner text.
        Activity promotion = Steps.start(PosterPromotionDetailActivity.class, new Intent().putExtra("promotion_title", "鲜达超市").putExtra("promotion_detail", "<p>全场饮料八折</p>"));
        assertTrue(Steps.shows(promotion, "全场饮料八折").contains("鲜达超市海报详情"));
        // the commodity screen: the city's supermarket brands, one picture bar each
        WccConfigure.setSelectedCityId(RuntimeEnvironment.getApplication(), "110100");
        Activity commodity = Steps.start(SupermarketCommodityActivity.class, new Intent());
        Field bars = SupermarketCommodityActivity.class.getDeclaredField("listAdapter");
        bars.setAccessible(true);
        LaunchApp.await("the brands' bars", () -> {
            try {
                // Two bars are expected for this city; the null check covers the time before
                // listAdapter is set.
                return bars.get(commodity) != null && ((WccListAdapter) bars.get(commodity)).getCount() == 2;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // a poster without its promotion's text closes
        promotion = Steps.start(PosterPromotionDetailActivity.class, new Intent().putExtra("promotion_title", "鲜达超市"));
        assertEquals("暂无海报详情信息!", ShadowToast.getTextOfLatestToast());
        assertTrue(promotion.isFinishing());
    }

    @Test
    public void collectionListsTheKeptPromotionsAndDropsTheEndedOneChosen() throws Exception {
        BrandDataHelper follows = BrandDataHelper.getInstance(RuntimeEnvironment.getApplication());
        // Both follows are stored with type 3 and the city, the same type that isFollowed checks
        // at the end.
        follows.putFollow(3, ended("9101", "清泉天然矿泉水 550ml"), "110100");
        follows.putFollow(3, ended("9102", "鲜达酸奶 200g"), "110100");
        Activity collection = Steps.start(SupermarketCollectionActivity.class, new Intent());
        String shown = Steps.shows(collection, "鲜达酸奶 200g");
        assertTrue(shown, shown.contains("清泉天然矿泉水 550ml") && shown.contains("收藏日期"));
        OldShop.tap(collection, "清泉天然矿泉水 550ml");
        OldUserSteps.clickDialog("取消收藏");
        // Waits until no text containing the dropped goods' name remains.
        LaunchApp.await("the dropped row gone", () -> !LaunchApp.texts(collection.getWindow().getDecorView()).contains("清泉"));
        // The dropped id is no longer followed while the other one still is; the listing text is
        // the assertion message.
        assertTrue(Steps.shows(collection, "鲜达酸奶 200g"), !follows.isFollowed(3, "9101") && follows.isFollowed(3, "9102"));
    }

    /**
     * Only the id, the name and the end time are set; every other field keeps PearlBaseInfo's
     * default.
     */
    private static PearlBaseInfo ended(String id, String name) {
        PearlBaseInfo promotion = new PearlBaseInfo();
        promotion.setPearlId1(id);
        promotion.setPearlName(name);
        promotion.setEndTime("2020-01-01");
        return promotion;
    }
}
