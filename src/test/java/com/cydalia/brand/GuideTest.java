/*
 * Exercises the shopping guide's screens through BrandSteps. Each test opens the guide built by
 * action(40, null), taps a section or item by its text, and checks what the started screen shows.
 * Some screens are opened directly with an Intent and its extras, so their inputs are set without
 * passing through the guide: a brand's coupons, a pearl's detail, the brand search. Following a
 * good needs a login first, so that test fills in the login screen's fields before it opens the
 * detail.
 */
package com.cydalia.brand;

import static com.cydalia.brand.BrandSteps.action;
import static com.cydalia.brand.BrandSteps.next;
import static com.cydalia.brand.BrandSteps.open;
import static com.cydalia.brand.BrandSteps.shows;
import static com.cydalia.brand.BrandSteps.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cydalia.AppTestRunner;
import com.cydalia.R;
import com.cydalia.franchiser.CouponDetailsActivity;
import com.cydalia.shoppingguide.GuideBrandSearchActivity;
import com.cydalia.shoppingguide.GuideCommodityDetailActivity;
import com.cydalia.shoppingguide.GuideCouponsListActivity;
import com.cydalia.shoppingguide.GuideTwoColumnsShowActivity;
import com.cydalia.user.WccLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The shopping guide: its pearls, brands, categories, coupons and bulks, follows, and its brand search. */
@RunWith(AppTestRunner.class)
public class GuideTest {
    /**
     * Runs before and after each test, so every test starts right after a BrandSteps.fresh() call.
     */
    @Before
    @After
    public void fresh() throws Exception {
        BrandSteps.fresh();
    }

    @Test
    public void pearlsOfASectionOpenTheirDetail() throws Exception {
        Activity guide = open(action(40, null));
        tap(guide, "雅格长绒棉衬衫");
        // The detail must show the shirt's material and both of its listed prices.
        shows(next(guide, GuideCommodityDetailActivity.class), "雅格长绒棉衬衫", "新疆长绒棉", "¥259", "¥399");
    }

    @Test
    public void brandOpensItsGoodsAndTheirCoupons() throws Exception {
        Activity guide = open(action(40, null));
        // The brands tab is tapped before the brand name, since the brand's row is reached only
        // through that tab.
        tap(guide, "品牌");
        shows(guide, "雅格秋季上新", "¥2999");
        tap(guide, "禾木");
        Activity brand = next(guide, GuideTwoColumnsShowActivity.class);
        GridView goods = brand.findViewById(R.id.guide_brand_detail_gridview);
        // The grid fills after the screen opens. Waiting for exactly one child both lets it load
        // and checks that this brand has a single good, which position 0 then clicks.
        BrandSteps.await("the brand's goods", () -> goods.getChildCount() == 1);
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        Activity detail = next(brand, GuideCommodityDetailActivity.class);
        shows(detail, "禾木橡木餐桌", "北美红橡木");
        // The coupons list is opened straight with BrandId 301 as its extra, and the coupon's
        // issuer is expected among its texts.
        shows(open(new Intent(RuntimeEnvironment.getApplication(), GuideCouponsListActivity.class).putExtra("BrandId", "301")), "雅格官方");
    }

    @Test
    public void categoryShowsOnlyItsGoods() throws Exception {
        Activity guide = open(action(40, null));
        tap(guide, "服饰");
        // shows returns the screen's texts, so the same string proves the category lists both
        // clothes and leaves out the table.
        String shown = shows(next(guide, GuideTwoColumnsShowActivity.class), "雅格长绒棉衬衫", "雅格真丝连衣裙");
        assertFalse(shown, shown.contains("禾木橡木餐桌"));
    }

    @Test
    public void aCategorysGoodsAreSortedByPrice() throws Exception {
        Activity guide = open(action(40, null));
        tap(guide, "服饰");
        Activity goods = next(guide, GuideTwoColumnsShowActivity.class);
        shows(goods, "雅格长绒棉衬衫");
        // the goods of a category come without a category tree; the sort tab still offers its orders
        tap(goods, "默认排序");
        // The sort tab opens a popup, found as the application's latest popup window; a null or
        // hidden popup fails the assertion.
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the sort orders shown", sort != null && sort.isShowing());
        ListView orders = sort.getContentView().findViewById(R.id.list_sort);
        // Position 2 of the sort list is clicked with a null view. The popup must then close, and
        // the tab's label must change to the low-to-high price order.
        orders.performItemClick(null, 2, 0);
        assertFalse(sort.isShowing());
        shows(goods, "价格从低到高", "雅格长绒棉衬衫");
    }

    @Test
    public void couponsAndBulksOpenTheirDetail() throws Exception {
        Activity guide = open(action(40, null));
        tap(guide, "优惠");
        // In the deals tab, the coupon row opens the coupon detail with its terms.
        tap(guide, "雅格官方");
        shows(next(guide, CouponDetailsActivity.class), "每人限购一件", "以门店为准");
        tap(guide, "团购");
        // The bulks load later, so the wait holds until the container's first child is a ListView
        // whose adapter holds 4 items.
        BrandSteps.await("both bulks", () -> {
            android.view.ViewGroup bulks = guide.findViewById(R.id.container_guidebulks);
            return bulks != null && bulks.getChildCount() > 0 && bulks.getChildAt(0) instanceof android.widget.ListView
                    && ((android.widget.ListView) bulks.getChildAt(0)).getAdapter().getCount() == 4;
        });
    }

    @Test
    public void followedGoodsShowInTheFollowsOnceLoggedIn() throws Exception {
        Activity guide = open(action(40, null));
        // Without a login, the follows tab starts the login screen. next asserts that, and the
        // login screen is then opened on its own so its fields can be filled.
        tap(guide, "收藏");
        next(guide, WccLoginActivity.class);
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), WccLoginActivity.class));
        ((EditText) login.findViewById(R.id.edit_username)).setText("13800000002");
        ((EditText) login.findViewById(R.id.edit_password)).setText("secret88");
        // The login button sends the typed phone number and password. The wait on isFinishing is
        // how the test learns the login screen closed.
        login.findViewById(R.id.wccloginBtnLogin).performClick();
        BrandSteps.await("the login", login::isFinishing);
        // The detail is opened with a pearl built by pearl() rather than being reached through the
        // guide.
        Activity detail = open(new Intent(RuntimeEnvironment.getApplication(), GuideCommodityDetailActivity.class)
                .putExtra("pearlbase_info", pearl("802")));
        shows(detail, "雅格真丝连衣裙");
        // Clicking the focus image adds the follow. The toast confirms it before a new guide is
        // opened to list it.
        detail.findViewById(R.id.img_focus).performClick();
        BrandSteps.toast("添加收藏成功!");
        Activity again = open(action(40, null));
        tap(again, "收藏");
        shows(again, "雅格真丝连衣裙");
    }

    @Test
    public void brandSearchFindsBrandsByNameOrNone() throws Exception {
        Intent search = new Intent(RuntimeEnvironment.getApplication(), GuideBrandSearchActivity.class);
        // Without keyWords the search lists both brands; with 禾 it lists only the matching one;
        // with an unknown word it shows the empty message.
        shows(open(search), "雅格", "禾木");
        // new Intent(search) copies the base intent, so each open adds only its own keyword.
        String shown = shows(open(new Intent(search).putExtra("keyWords", "禾")), "禾木");
        assertFalse(shown, shown.contains("雅格"));
        shows(open(new Intent(search).putExtra("keyWords", "无此品牌")), "暂无相关品牌，试一试搜索其它品牌");
    }

    /**
     * Builds the minimal pearl the detail screen is opened with: brand type 1, with the same id
     * set as both pearl id 1 and pearl id 3.
     */
    private static com.cydalia.brand.PearlBaseInfo pearl(String id) {
        com.cydalia.brand.PearlBaseInfo pearl = new com.cydalia.brand.PearlBaseInfo();
        pearl.setBrandType(1);
        pearl.setPearlId1(id);
        pearl.setPearlId3(id);
        return pearl;
    }
}
