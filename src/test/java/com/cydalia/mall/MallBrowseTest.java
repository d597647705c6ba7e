/*
 * Drives the mall's browsing screens under Robolectric through OldShop and LaunchApp helpers: the
 * main screen's home, cart, category and collection tabs, a store and its goods sorted by price, a
 * goods' page with its spec choice, and its consultations. Each test opens a screen from an intent
 * and waits for a text from the served data. It then acts by tapping texts or touching view ids,
 * and checks the next started screen, a toast or a view's state. Tests on the user's cart,
 * collection, spec or comments log in as 1001 first; the page without a user checks that
 * collecting starts another screen.
 */
package com.cydalia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.cydalia.AppTestRunner;
import com.cydalia.OldShop;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.datacenter.BasicItem;
import com.cydalia.datacenter.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The mall: its home, categories, a store, sorting, a goods' page and spec, the collection. */
@RunWith(AppTestRunner.class)
public class MallBrowseTest {

    @Test
    public void homeShowsTheServersBlocksAndAGoodsOpensItsPage() throws Exception {
        Activity main = OldShop.open(MallMainActivity.class, OldShop.intent(MallMainActivity.class));
        OldShop.await(main, "精选好物");
        String home = OldShop.texts(main);
        assertTrue(home, home.contains("限时秒杀") && home.contains("生鲜水果") && home.contains("保温杯"));

        // The first view in the home's content carrying a BasicItem tag is a goods tile; its tag's
        // id has to reach the detail page as the parcelable's first pearl id.
        View goods = OldShop.tagged(main.findViewById(R.id.content_layout), BasicItem.class);
        goods.performClick();
        Intent detail = OldShop.next(main, MallDetailActivity.class);
        PearlBaseInfo pearl = detail.getParcelableExtra("pearlbase_info");
        assertEquals(((BasicItem) goods.getTag()).getId(), pearl.getPearlId1());
    }

    @Test
    public void theCartTabOpensWhenItsLabelIsTapped() throws Exception {
        OldShop.login("1001");
        Activity main = OldShop.open(MallMainActivity.class, OldShop.intent(MallMainActivity.class));
        OldShop.await(main, "精选好物");
        View label = main.findViewById(R.id.mall_main_tab_cart);
        LaunchApp.touch(main, label);
        // The cart replaces the home: the label is selected, the home's heading is gone and a cart
        // goods shows.
        OldShop.until("the cart in place of the home", () -> label.isSelected() && !OldShop.texts(main).contains("精选好物")
                && OldShop.texts(main).contains("赣南脐橙 5斤"));
    }

    @Test
    public void aCategoryListsItsGoods() throws Exception {
        Activity main = OldShop.open(MallMainActivity.class, OldShop.intent(MallMainActivity.class));
        main.findViewById(R.id.mall_main_tab_category).performClick();
        OldShop.await(main, "食品生鲜");
        OldShop.click(main, "水果");
        Activity goods = OldShop.open(CategoryExhibitionActivity.class, OldShop.next(main, CategoryExhibitionActivity.class));
        OldShop.await(goods, "赣南脐橙 5斤");
        assertTrue(OldShop.texts(goods).contains("烟台红富士 5斤"));
        // The fruit category lists its fruit only, so the cup seen on the home must not appear.
        assertFalse(OldShop.texts(goods).contains("保温杯"));
    }

    @Test
    public void aVolumeKeyOffTheHomeTabLeavesTheTab() throws Exception {
        Activity main = OldShop.open(MallMainActivity.class, OldShop.intent(MallMainActivity.class));
        main.findViewById(R.id.mall_main_tab_category).performClick();
        OldShop.await(main, "食品生鲜");
        // On a tab other than home, the screen does not take a volume key (onKeyDown returns
        // false), and the category tab stays selected.
        assertFalse(main.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(main.findViewById(R.id.mall_main_tab_category).isSelected());
    }

    @Test
    public void aStoreShowsItselfAndItsGoodsSortByPrice() throws Exception {
        Activity store = OldShop.open(MallBrandActivity.class, OldShop.intent(MallBrandActivity.class).putExtra("MallId", "801"));
        OldShop.await(store, "优品生活馆");
        assertTrue(OldShop.texts(store), OldShop.texts(store).contains("粉丝: 1200") && OldShop.texts(store).contains("店长推荐"));

        // The sort screen is given the store's id 801 and name, and it lists that store's goods.
        Activity sorted = OldShop.open(MallGoodsSortActivity.class, OldShop.intent(MallGoodsSortActivity.class)
                .putExtra("From", "1").putExtra("BrandId", "801").putExtra("BrandName", "优品生活馆"));
        OldShop.await(sorted, "折叠收纳箱");
        OldShop.tap(sorted, "价格");
        // All three names must be present and in rising price order; the first check matters
        // because a missing 折叠收纳箱 gives -1, which is smaller than any other index and would pass
        // the rest.
        OldShop.until("cheapest first", () -> {
            String t = OldShop.texts(sorted);
            return t.indexOf("折叠收纳箱") >= 0 && t.indexOf("折叠收纳箱") < t.indexOf("玻璃水壶") && t.indexOf("玻璃水壶") < t.indexOf("不锈钢保温杯");
        });
    }

    @Test
    public void aGoodsPageShowsItsReviewsAndIsCollected() throws Exception {
        OldShop.login("1001");
        // GoodsDetailIntent.of builds the page's intent from the ids 9001 and 90011 and the goods'
        // name.
        Activity page = OldShop.open(MallDetailActivity.class, GoodsDetailIntent.of(OldShop.app(), "9001", "90011", "不锈钢保温杯"));
        OldShop.await(page, "保温效果很好");
        assertTrue(OldShop.texts(page), OldShop.texts(page).contains("59.00") && OldShop.texts(page).contains("优品生活馆"));
        // With a user logged in, touching R.id.icon collects the goods and ends in the 收藏成功 toast.
        LaunchApp.touch(page, R.id.icon);
        OldShop.awaitToast("收藏成功");
    }

    @Test
    public void aGoodsPagesSellerRowOpensItsStoreAndBuyingChoosesItsSpec() throws Exception {
        OldShop.login("1001");
        Activity page = OldShop.open(MallDetailActivity.class, GoodsDetailIntent.of(OldShop.app(), "9001", "90011", "不锈钢保温杯"));
        OldShop.await(page, "保温效果很好");
        // The seller row opens the store page; buying then opens the spec chooser, which gets the
        // store's id 801 as storeId.
        LaunchApp.touch(page, R.id.mall_mode_layout);
        Activity store = OldShop.open(MallBrandActivity.class, OldShop.next(page, MallBrandActivity.class));
        OldShop.await(store, "粉丝: 1200");
        LaunchApp.touch(page, R.id.buy_at_once_button);
        Activity spec = OldShop.open(MallChooseSpecActivity.class, OldShop.next(page, MallChooseSpecActivity.class));
        assertEquals("801", spec.getIntent().getStringExtra("storeId"));
    }

    @Test
    public void aGoodsPageAsksToLogInBeforeCollecting() throws Exception {
        Activity page = OldShop.open(MallDetailActivity.class, GoodsDetailIntent.of(OldShop.app(), "9002", "90021", "玻璃水壶"));
        OldShop.await(page, "玻璃水壶");
        LaunchApp.touch(page, R.id.icon);
        // Without a user, collecting starts another screen instead of showing the toast;
        // peekNextStartedActivity checks that one was started without removing it from the queue.
        assertTrue(org.robolectric.Shadows.shadowOf(page).peekNextStartedActivity() != null);
    }

    @Test
    public void aSpecIsChosenAndPutIntoTheCart() throws Exception {
        OldShop.login("1001");
        Activity spec = OldShop.open(MallChooseSpecActivity.class, OldShop.intent(MallChooseSpecActivity.class).putExtra("goodsId", "9001").putExtra("storeId", "801"));
        OldShop.await(spec, "500ml");
        LaunchApp.touch(spec, "500ml");
        // The stock text appears once a spec is chosen; a single touch on choose_spec_button2
        // leaves the count at 2.
        OldShop.await(spec, "库存：50");
        LaunchApp.touch(spec, R.id.choose_spec_button2);
        assertEquals("2", ((android.widget.TextView) spec.findViewById(R.id.count_view)).getText().toString());
        LaunchApp.touch(spec, R.id.add_to_cart_button);
        OldShop.awaitToast("已加入购物车");
    }

    @Test
    public void aSpecOutOfStockCannotBeBought() throws Exception {
        OldShop.login("1001");
        Activity spec = OldShop.open(MallChooseSpecActivity.class, OldShop.intent(MallChooseSpecActivity.class).putExtra("goodsId", "9005").putExtra("storeId", "802"));
        OldShop.await(spec, "库存：0");
        // At stock 0 both buying buttons are disabled.
        assertFalse(((Button) spec.findViewById(R.id.add_to_cart_button)).isEnabled());
        assertFalse(((Button) spec.findViewById(R.id.buy_now_button)).isEnabled());
    }

    @Test
    public void theCollectionListsTheUsersGoodsAndStores() throws Exception {
        OldShop.login("1001");
        Activity main = OldShop.open(MallMainActivity.class, OldShop.intent(MallMainActivity.class));
        main.findViewById(R.id.mall_main_tab_collect).performClick();
        // The collection tab first shows collected goods, and 收藏的店铺 switches it to the collected
        // stores.
        OldShop.await(main, "坚果礼盒");
        OldShop.tap(main, "收藏的店铺");
        OldShop.await(main, "鲜果坊");
    }

    @Test
    public void aQuestionAskedAboutAGoodsJoinsItsConsultations() throws Exception {
        OldShop.login("1001");
        Activity page = OldShop.open(MallDetailActivity.class, GoodsDetailIntent.of(OldShop.app(), "9001", "90011", "不锈钢保温杯"));
        OldShop.await(page, "保温效果很好");
        LaunchApp.touch(page, R.id.wcc_reflection);
        Activity consultation = OldShop.open(ConsultationActivity.class, OldShop.next(page, ConsultationActivity.class));
        OldShop.tap(consultation, "我要咨询");
        Activity ask = OldShop.open(IWantConsultationActivity.class, OldShop.next(consultation, IWantConsultationActivity.class));
        OldShop.click(ask, "提交");
        // An empty question is refused with a toast.
        OldShop.awaitToast("请输入咨询内容");
        ((android.widget.EditText) ask.findViewById(R.id.contentEdit)).setText("能装热茶吗?");
        OldShop.click(ask, "提交");
        OldShop.awaitToast("提交成功");
        assertTrue(ask.isFinishing());
        // The question is first found at the server through getComments, so the reopened
        // consultations below show a stored entry.
        OldShop.until("the question at the server", () -> String.valueOf(RemoteServer.getComments(OldShop.app(), "9001", "1", 21)).contains("能装热茶吗?"));
        // The goods page remains after the ask screen finished, so touching wcc_reflection again
        // starts a new consultation screen.
        LaunchApp.touch(page, R.id.wcc_reflection);
        Activity again = OldShop.open(ConsultationActivity.class, OldShop.next(page, ConsultationActivity.class));
        OldShop.await(again, "能装热茶吗?");
    }

    @Test
    public void aStoresCategoryListsItsGoodsOfThatCategory() throws Exception {
        Activity page = OldShop.open(BrandCategoryActivity.class, OldShop.intent(BrandCategoryActivity.class).putExtra("BrandId", "802").putExtra("BrandName", "鲜果坊"));
        OldShop.await(page, "食品生鲜");
        // Store 802's categories list only its own, and 家居日用 is not among them.
        assertFalse(OldShop.texts(page).contains("家居日用"));
        OldShop.tap(page, "食品生鲜");
        OldShop.await(page, "水果");
        OldShop.tap(page, "水果");
        Activity goods = OldShop.open(MallGoodsSortActivity.class, OldShop.next(page, MallGoodsSortActivity.class));
        OldShop.await(goods, "赣南脐橙 5斤");
        // The fruit list is limited to this store and this category, so the nut box is absent.
        assertFalse(OldShop.texts(goods).contains("坚果礼盒"));
    }
}
