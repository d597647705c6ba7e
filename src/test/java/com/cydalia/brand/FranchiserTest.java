/*
 * Drives the franchiser screens through the BrandSteps helpers. Each test opens a screen, built
 * either by action(...) or from an explicit Intent, then taps into it and checks the texts on it
 * and on the screen it starts. State that spans screens, such as a follow or the server's
 * settings, is checked by opening a screen again after the change. Because fresh runs around every
 * test, each test starts after a BrandSteps.fresh() call, whatever the test before it did.
 */
package com.cydalia.brand;

import static com.cydalia.brand.BrandSteps.action;
import static com.cydalia.brand.BrandSteps.next;
import static com.cydalia.brand.BrandSteps.open;
import static com.cydalia.brand.BrandSteps.shows;
import static com.cydalia.brand.BrandSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.cydalia.AppTestRunner;
import com.cydalia.R;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.franchiser.CouponDetailsActivity;
import com.cydalia.franchiser.ExpandableSearchResultActivity;
import com.cydalia.franchiser.ExpandableStoresActivity;
import com.cydalia.franchiser.FranchiserHeadOrganationDetailActivity;
import com.cydalia.franchiser.FranchiserHomeActivity;
import com.cydalia.franchiser.FranchiserStoryActivity;
import com.cydalia.franchiser.WebOrListViewInViewPagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Franchisers: their main screen's tabs, a franchiser's home with its tabs, its papers, coupons and stores. */
@RunWith(AppTestRunner.class)
public class FranchiserTest {
    @Before
    @After
    public void fresh() throws Exception {
        BrandSteps.fresh();
    }

    @Test
    public void popularFranchiserOpensItsHomeOnItsSells() throws Exception {
        Activity main = open(action(47, null));
        // The popular list fills in after open returns, so the wait polls until the big image view
        // exists; clicking it earlier would dereference null.
        BrandSteps.await("the popular franchisers", () -> main.findViewById(R.id.img_odd_line_big_image) != null);
        main.findViewById(R.id.img_odd_line_big_image).performClick();
        // The home is checked for a product name together with its price, so the sells tab must be
        // the one shown on arrival.
        shows(next(main, FranchiserHomeActivity.class), "雅格", "粉丝:128", "雅格长绒棉衬衫", "¥259");
    }

    @Test
    public void allFranchisersListByIndexAndSearchFindsNone() throws Exception {
        Activity main = open(action(47, null));
        tap(main, "全部品牌");
        // Tapping the all-brands entry starts the indexed results, where each brand sits under its
        // index letter.
        shows(next(main, ExpandableSearchResultActivity.class), "Y", "雅格服饰", "H", "禾木家居");
        // Opened directly with searchType 3 and a keyword no brand has; the screen is expected to
        // show the keyword back rather than any brand.
        shows(open(new android.content.Intent(RuntimeEnvironment.getApplication(), ExpandableSearchResultActivity.class)
                .putExtra("searchType", 3).putExtra("keyWords", "无此品牌")), "无此品牌");
    }

    @Test
    public void homeTabsShowPapersOriginNewsAndProducts() throws Exception {
        Activity home = open(action(51, "1"));
        // Each tab is tapped before its texts are checked, since shows looks only at what the home
        // screen holds at that moment.
        tap(home, "资质");
        shows(home, "简介：雅格服饰创立于1998年，专注男女正装。", "总部机构");
        tap(home, "溯源");
        shows(home, "新疆长绒棉");
        tap(home, "动态");
        tap(home, "雅格秋季新品发布");
        // The news item opens a separate pager screen, where the body, title and date are checked.
        shows(next(home, WebOrListViewInViewPagerActivity.class), "动态正文", "雅格秋季新品发布", "2024-09-01");
        // The home screen stays open behind the news screen, so its products tab can still be
        // tapped here.
        tap(home, "产品");
        shows(home, "清泉天然矿泉水 550ml", "粉丝: 20");
    }

    @Test
    public void newsSharesThePageSwipedTo() throws Exception {
        Activity home = open(action(51, "1"));
        tap(home, "动态");
        tap(home, "雅格秋季新品发布");
        Activity news = next(home, WebOrListViewInViewPagerActivity.class);
        ((android.support.v4.view.ViewPager) news.findViewById(R.id.webview_viewpager)).setCurrentItem(1);
        tap(news, "分享");
        // The SMS entry of the share menu is picked through OldShop, and the intent it starts is
        // read back for its sms_body extra.
        com.cydalia.OldShop.pick("短信分享");
        assertEquals("雅格北京旗舰店在朝阳区开业", BrandSteps.started(news).getStringExtra("sms_body"));
    }

    @Test
    public void storyAndHeadOrganisationOpenFromThePapers() throws Exception {
        Activity home = open(action(51, "1"));
        tap(home, "资质");
        // Tapping the start of the introduction opens the story; the founding-date row, tapped
        // next, opens the head organisation's detail.
        tap(home, "简介：");
        shows(next(home, FranchiserStoryActivity.class), "从一家裁缝铺起步");
        tap(home, "成立时间");
        shows(next(home, FranchiserHeadOrganationDetailActivity.class), "雅格服饰总部位于北京朝阳区");
    }

    @Test
    public void promotionsTabComesWithTheServersSetting() throws Exception {
        // The first open makes the app fetch the server's settings, and the wait holds until the
        // boutique value reads 1. Only the second open builds the screen with the promotions tab
        // that this setting brings.
        open(action(48, null));
        BrandSteps.await("the server's settings", () -> "1".equals(WccConfigure.getZXBoutiqueValue(RuntimeEnvironment.getApplication())));
        Activity main = open(action(48, null));
        shows(main, "促销活动", "雅格长绒棉衬衫", "6.5折");
        tap(main, "直销秒杀");
        // ¥299 against ¥599: half the price
        assertFalse(shows(main, "雅格羊毛西裤", "¥299", "5折").contains("1折"));
    }

    @Test
    public void followedFranchiserShowsInTheFollows() throws Exception {
        Activity main = open(action(47, null));
        tap(main, "我的关注");
        // The follows are checked empty first, so the later listing can only come from the collect
        // click in between.
        shows(main, "您目前还未关注任何品牌");
        Activity home = open(action(51, "1"));
        shows(home, "雅格");
        // The collect view's click records the follow. The main screen is then opened anew, so its
        // follows tab reads the stored follow rather than a list built before the click.
        home.findViewById(R.id.collectView).performClick();
        Activity again = open(action(47, null));
        tap(again, "我的关注");
        shows(again, "雅格");
    }

    @Test
    public void couponDetailListsTheStoresThatTakeIt() throws Exception {
        // Coupon 601 has details and three stores that take it; coupon 699 is expected to fail and
        // raise the error toast instead.
        Activity coupon = open(action(210, "601"));
        shows(coupon, "雅格满500减100", "3家门店");
        // The stores row opens the stores grouped under their districts.
        com.cydalia.LaunchApp.touch(coupon, R.id.layout_stores);
        shows(next(coupon, ExpandableStoresActivity.class), "朝阳区", "鲜达超市(朝阳店)", "海淀区");
        // open returns a plain Activity, so the exact class is asserted here.
        assertEquals(CouponDetailsActivity.class, coupon.getClass());
        open(action(210, "699"));
        BrandSteps.toast("无法获取优惠券详情，请稍后重试!");
    }
}
