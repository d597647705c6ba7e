package com.cydalia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.datacenter.BasicItem;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The mall: its home, categories, a store, sorting, a goods' page and spec, the collection. */
@RunWith(AppTestRunner.class)
public class MallBrowseTest {

    @Test
    public void homeShowsTheServersBlocksAndAGoodsOpensItsPage() throws Exception {
        Activity main = Shop.open(MallMainActivity.class, Shop.intent(MallMainActivity.class));
        Shop.await(main, "精选好物");
        String home = Shop.texts(main);
        assertTrue(home, home.contains("限时秒杀") && home.contains("生鲜水果") && home.contains("保温杯"));

        View goods = Shop.tagged(main.findViewById(R.id.content_layout), BasicItem.class);
        goods.performClick();
        Intent detail = Shop.next(main, MallDetailActivity.class);
        PearlBaseInfo pearl = detail.getParcelableExtra("pearlbase_info");
        assertEquals(((BasicItem) goods.getTag()).getId(), pearl.getPearlId1());
    }

    @Test
    public void aCategoryListsItsGoods() throws Exception {
        Activity main = Shop.open(MallMainActivity.class, Shop.intent(MallMainActivity.class));
        main.findViewById(R.id.mall_main_tab_category).performClick();
        Shop.await(main, "食品生鲜");
        Shop.click(main, "水果");
        Activity goods = Shop.open(CategoryExhibitionActivity.class, Shop.next(main, CategoryExhibitionActivity.class));
        Shop.await(goods, "赣南脐橙 5斤");
        assertTrue(Shop.texts(goods).contains("烟台红富士 5斤"));
        assertFalse(Shop.texts(goods).contains("保温杯"));
    }

    @Test
    public void aStoreShowsItselfAndItsGoodsSortByPrice() throws Exception {
        Activity store = Shop.open(MallBrandActivity.class, Shop.intent(MallBrandActivity.class).putExtra("MallId", "801"));
        Shop.await(store, "优品生活馆");
        assertTrue(Shop.texts(store), Shop.texts(store).contains("粉丝: 1200") && Shop.texts(store).contains("店长推荐"));

        Activity sorted = Shop.open(MallGoodsSortActivity.class, Shop.intent(MallGoodsSortActivity.class)
                .putExtra("From", "1").putExtra("BrandId", "801").putExtra("BrandName", "优品生活馆"));
        Shop.await(sorted, "折叠收纳箱");
        Shop.tap(sorted, "价格");
        Shop.until("cheapest first", () -> {
            String t = Shop.texts(sorted);
            return t.indexOf("折叠收纳箱") >= 0 && t.indexOf("折叠收纳箱") < t.indexOf("玻璃水壶") && t.indexOf("玻璃水壶") < t.indexOf("不锈钢保温杯");
        });
    }

    @Test
    public void aGoodsPageShowsItsReviewsAndIsCollected() throws Exception {
        Shop.login("1001");
        Activity page = Shop.open(MallDetailActivity.class, GoodsDetailIntent.of(Shop.app(), "9001", "90011", "不锈钢保温杯"));
        Shop.await(page, "保温效果很好");
        assertTrue(Shop.texts(page), Shop.texts(page).contains("59.00") && Shop.texts(page).contains("优品生活馆"));
        page.findViewById(R.id.icon).performClick();
        Shop.awaitToast("收藏成功");
    }

    @Test
    public void aGoodsPageAsksToLogInBeforeCollecting() throws Exception {
        Activity page = Shop.open(MallDetailActivity.class, GoodsDetailIntent.of(Shop.app(), "9002", "90021", "玻璃水壶"));
        Shop.await(page, "玻璃水壶");
        page.findViewById(R.id.icon).performClick();
        assertTrue(org.robolectric.Shadows.shadowOf(page).peekNextStartedActivity() != null);
    }

    @Test
    public void aSpecIsChosenAndPutIntoTheCart() throws Exception {
        Shop.login("1001");
        Activity spec = Shop.open(MallChooseSpecActivity.class, Shop.intent(MallChooseSpecActivity.class).putExtra("goodsId", "9001").putExtra("storeId", "801"));
        Shop.await(spec, "500ml");
        Shop.tap(spec, "500ml");
        Shop.await(spec, "库存：50");
        spec.findViewById(R.id.choose_spec_button2).performClick();
        assertEquals("2", ((android.widget.TextView) spec.findViewById(R.id.count_view)).getText().toString());
        spec.findViewById(R.id.add_to_cart_button).performClick();
        Shop.awaitToast("已加入购物车");
    }

    @Test
    public void aSpecOutOfStockCannotBeBought() throws Exception {
        Shop.login("1001");
        Activity spec = Shop.open(MallChooseSpecActivity.class, Shop.intent(MallChooseSpecActivity.class).putExtra("goodsId", "9005").putExtra("storeId", "802"));
        Shop.await(spec, "库存：0");
        assertFalse(((Button) spec.findViewById(R.id.add_to_cart_button)).isEnabled());
        assertFalse(((Button) spec.findViewById(R.id.buy_now_button)).isEnabled());
    }

    @Test
    public void theCollectionListsTheUsersGoodsAndStores() throws Exception {
        Shop.login("1001");
        Activity main = Shop.open(MallMainActivity.class, Shop.intent(MallMainActivity.class));
        main.findViewById(R.id.mall_main_tab_collect).performClick();
        Shop.await(main, "坚果礼盒");
        Shop.tap(main, "收藏的店铺");
        Shop.await(main, "鲜果坊");
    }
}
