/*
 * Drives the points and awards screens under Robolectric: most tests log in through OldUserSteps,
 * build an activity, then poll with LaunchApp.await until the loaded data shows on screen. Two
 * private helpers reach screens that several tests share. openSupply finds a supply by name in the
 * exchange main grid and returns the detail screen it starts. exchangeDetail fetches a supply
 * through DataProvider and submits the owner form of the older detail screen, leaving the check of
 * the outcome to its caller. Balances come from the third element that RemoteServer.getUserPoint
 * returns. The expected texts, counts and balances assume the data behind the given accounts.
 */
package com.cydalia.award;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.user.OldUserSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Points and awards: the exchange centre, a supply's exchange, attendance, points, prizes. */
@RunWith(AppTestRunner.class)
public class AwardsTest {

    @Test
    public void exchangesASupplyAndItsPointsAreGone() throws Exception {
        // The login must come first, because the balance read below belongs to the logged-in
        // account.
        OldUserSteps.login("13700000012", "awards12");
        // Reads the balance before the exchange by parsing element 2 of getUserPoint's array as an
        // int; a value that is not a number fails the test with NumberFormatException.
        int before = Integer.parseInt(RemoteServer.getUserPoint(RuntimeEnvironment.getApplication())[2]);
        Activity pearl = openSupply("保温杯");
        // The text "剩余数量" is taken as the sign that the supply's detail has loaded, so the
        // exchange button is not pressed before then.
        LaunchApp.await("the supply", () -> OldUserSteps.texts(pearl).contains("剩余数量"));
        OldUserSteps.click(pearl, R.id.btn_exchange);
        // The exchange button opens a confirmation dialog, which is the most recently shown one,
        // so getLatestDialog returns it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ViewGroup fields = confirm.findViewById(R.id.lL_detail);
        // Every child row of lL_detail gets the same text in its ed_description field, so none is
        // left empty however many rows the supply asks for.
        for (int i = 0; i < fields.getChildCount(); i++) {
            ((EditText) fields.getChildAt(i).findViewById(R.id.ed_description)).setText("阿奖 13700000012 北京");
        }
        confirm.findViewById(R.id.tv_positive).performClick();
        // The exchange is sent asynchronously, so the test waits for "兑换成功" in the dialog before
        // it reads the balance again.
        LaunchApp.await("the exchange", () -> OldUserSteps.dialog().contains("兑换成功"));
        // The exchange must cost exactly 300 points; for example, a balance of 1000 before must
        // read 700 after.
        assertEquals(before - 300, Integer.parseInt(RemoteServer.getUserPoint(pearl)[2]));
    }

    @Test
    public void tooFewPointsOfferToGetMore() throws Exception {
        OldUserSteps.login("13700000012", "awards12");
        // This supply must cost more than the account holds, so the same button shows the "积分不足"
        // dialog instead of the confirmation.
        Activity pearl = openSupply("手机充值卡10元");
        LaunchApp.await("the supply", () -> OldUserSteps.texts(pearl).contains("剩余数量"));
        OldUserSteps.click(pearl, R.id.btn_exchange);
        // The dialog's text is also the assertion message, so a failure shows what the dialog
        // actually said.
        assertTrue(OldUserSteps.dialog(), OldUserSteps.dialog().contains("积分不足"));
        OldUserSteps.clickDialog("获取积分");
        // Tapping "获取积分" must start GetPointsActivity, and next() opens the intent it started.
        Activity get = OldUserSteps.next(pearl, com.cydalia.user.GetPointsActivity.class);
        ListView list = get.findViewById(R.id.listview);
        // ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are
        // added, and the test treats that as the sign that the rules have loaded.
        LaunchApp.await("the points' rules", () -> list.getAdapter() instanceof HeaderViewListAdapter);
        // With a footer, the last adapter position is the footer itself, so getView returns the
        // view that holds the rules' WebView.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        WebView rules = OldUserSteps.find(footer, WebView.class);
        LaunchApp.await("how points are got", () -> OldUserSteps.html(rules).contains("每日签到"));
    }

    @Test
    public void attendanceOnceADayEarnsPoints() throws Exception {
        OldUserSteps.login("13700000012", "awards12");
        Activity main = Robolectric.buildActivity(ExchangeMainActivity.class).setup().get();
        // Both conditions are needed: the button must be enabled and the supplies grid must be
        // filled before the tap counts as a real sign-in.
        LaunchApp.await("the sign-in button", () -> main.findViewById(R.id.btn_signin).isEnabled()
                && ((GridView) main.findViewById(R.id.guide_pearls_gridview)).getCount() > 0);
        OldUserSteps.click(main, R.id.btn_signin);
        // A successful sign-in must start UserAttendanceSuccessActivity, which shows the streak
        // text "已连续签到".
        Activity signed = OldUserSteps.next(main, UserAttendanceSuccessActivity.class);
        LaunchApp.await("the attendance", () -> OldUserSteps.texts(signed).contains("已连续签到"));
        // A second success screen built on the same day must finish itself and toast "今天已经签到过了",
        // so attendance counts only once per day.
        Activity again = Robolectric.buildActivity(UserAttendanceSuccessActivity.class).setup().get();
        LaunchApp.await("the refusal", again::isFinishing);
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pointsRecordListsEarnedAndSpentByMonth() throws Exception {
        OldUserSteps.login("13700000012", "awards12");
        Activity points = Robolectric.buildActivity(com.cydalia.user.UserInfoPointActivity.class).setup().get();
        // Under the default tab, an earned record and a spent record must both be listed.
        LaunchApp.await("the records", () -> OldUserSteps.records(points).contains("扫码查商品") && OldUserSteps.records(points).contains("兑换环保购物袋"));
        OldShop.tap(points.findViewById(R.id.tabbar), "支出");
        // After the "支出" tab is tapped, the spent record must stay and the earned one must go,
        // hence the negated contains in the wait.
        LaunchApp.await("the spent ones", () -> OldUserSteps.records(points).contains("兑换环保购物袋") && !OldUserSteps.records(points).contains("扫码查商品"));
    }

    @Test
    public void prizesWonAreListedWithTheirRecord() throws Exception {
        OldUserSteps.login("13800000001", "pass1234");
        // ActTag 39 in the intent makes the main screen open on the panel that holds
        // fL_exchange_record.
        Activity main = Robolectric.buildActivity(ExchangeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExchangeMainActivity.class).putExtra("ActTag", 39)).setup().get();
        ListView prizes = OldUserSteps.find(main.findViewById(R.id.fL_exchange_record), ListView.class);
        LaunchApp.await("the prizes", () -> !OldUserSteps.rows(prizes, AwardItemInfo.class).isEmpty());
        // The click passes a null view with position 1 and id 1, so the list's item listener
        // receives the click directly.
        prizes.performItemClick(null, 1, 1);
        Activity record = OldUserSteps.next(main, UserAwardRecordActivity.class);
        assertTrue(OldUserSteps.texts(record).contains("环保购物袋"));
    }

    @Test
    public void prizesScreenReturnedToAfterASecondOneClosesStillLoadsItsTabs() throws Exception {
        OldUserSteps.login("13800000001", "pass1234");
        Intent prizes = new Intent(RuntimeEnvironment.getApplication(), ExchangeMainActivity.class).putExtra("ActTag", 39);
        ActivityController<ExchangeMainActivity> first = Robolectric.buildActivity(ExchangeMainActivity.class, prizes).setup();
        ListView exchanged = OldUserSteps.find(first.get().findViewById(R.id.fL_exchange_record), ListView.class);
        LaunchApp.await("the prizes", () -> !OldUserSteps.rows(exchanged, AwardItemInfo.class).isEmpty());
        // a second prizes screen over the first, then back to the first
        first.pause().stop();
        ActivityController<ExchangeMainActivity> second = Robolectric.buildActivity(ExchangeMainActivity.class, prizes).setup();
        second.pause();
        // The first screen resumes before the second is stopped and destroyed, as in back
        // navigation, so the second's teardown runs while the first is already in front again.
        first.restart().start().resume();
        second.stop().destroy();
        OldShop.tap(first.get().findViewById(R.id.tabbar_useraward), "中奖记录");
        // The first screen must still load this tab's content after the second has gone; for this
        // account that content is the "no prizes yet" text.
        LaunchApp.await("the prizes won", () -> OldUserSteps.texts(first.get()).contains("您还未获得任何奖品!"));
    }

    @Test
    public void winnersListShowsEverybodysExchanges() throws Exception {
        // This test has no login, so the winners list with ActTag 38 must load for a visitor.
        Activity main = Robolectric.buildActivity(ExchangeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExchangeMainActivity.class).putExtra("ActTag", 38)).setup().get();
        // Each row is read as a BehaviorInfo, and one content text must name the exchanged supply.
        LaunchApp.await("the winners", () -> OldUserSteps.rows(OldUserSteps.find(main.findViewById(R.id.fL_userpointsrecord_exchange), ListView.class),
                BehaviorInfo.class).stream().anyMatch(b -> b.getContent().contains("环保购物袋")));
    }

    @Test
    public void exchangeScreenKeepsTheTabChosenWhenRecreated() throws Exception {
        org.robolectric.android.controller.ActivityController<ExchangeMainActivity> screen = Robolectric.buildActivity(ExchangeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExchangeMainActivity.class).putExtra("ActTag", 38)).setup();
        OldShop.tap(screen.get().findViewById(R.id.bottombar), "幸运抽奖");
        // recreate destroys the activity and builds a new one from its saved state, so
        // screen.get() then returns the new instance, and its bottom bar must still report the tab
        // chosen before.
        screen.recreate();
        assertEquals("幸运抽奖", ((com.cydalia.util.WccBottomBar) screen.get().findViewById(R.id.bottombar)).getCurTabTitle());
    }

    @Test
    public void exchangeDetailTakesTheOwnersDetailsAndChecksThePoints() throws Exception {
        OldUserSteps.login("13700000012", "awards12");
        // The same helper runs twice and only the supply id differs: 202 must be refused for too
        // few points, and 201 must go through.
        exchangeDetail("202");
        LaunchApp.await("the refusal", () -> OldUserSteps.dialog().contains("您的积分不足"));
        exchangeDetail("201");
        LaunchApp.await("the exchange", () -> OldUserSteps.dialog().contains("您已成功兑换保温杯"));
    }

    /** The older exchange detail of a supply, its owner's details filled and sent. */
    private static void exchangeDetail(String id) throws Exception {
        // getSupplyDetail returns the SupplyInfo directly, and the whole object is passed to the
        // screen as the supply_info extra.
        SupplyInfo supply = DataProvider.getInstance(RuntimeEnvironment.getApplication()).getSupplyDetail(id);
        Activity detail = Robolectric.buildActivity(ExchangeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExchangeDetailActivity.class).putExtra("supply_info", supply)).setup().get();
        OldUserSteps.click(detail, R.id.btn_pointsprize_exchange);
        // The exchange button opens the owner's details dialog; the helper fills its three fields
        // and submits it.
        Dialog owner = ShadowDialog.getLatestDialog();
        ((EditText) owner.findViewById(R.id.et_personinfo_username)).setText("阿奖");
        ((EditText) owner.findViewById(R.id.et_personinfo_address)).setText("北京市朝阳区");
        ((EditText) owner.findViewById(R.id.et_personinfo_phone)).setText("13700000012");
        // The helper does not wait for the reply; each caller awaits the dialog text it expects.
        owner.findViewById(R.id.btn_personinfo_submit).performClick();
    }

    @Test
    public void olderExchangeCentreListsTheSuppliesAndPoints() throws Exception {
        OldUserSteps.login("13800000001", "pass1234");
        Activity centre = Robolectric.buildActivity(ExchangeCenterView.class).setup().get();
        GridView grid = centre.findViewById(R.id.gridview_exchange);
        // The grid must have items and the user info block must be shown, so both the supplies and
        // the account's points have loaded.
        LaunchApp.await("the supplies", () -> grid.getCount() > 0 && centre.findViewById(R.id.lL_exchangecenter_userinfo).isShown());
        // The supply order is assumed to be fixed, with "保温杯" first; the account holder's name
        // "小明" must appear as well.
        assertEquals("保温杯", ((SupplyInfo) grid.getItemAtPosition(0)).getName());
        assertTrue(OldUserSteps.texts(centre).contains("小明"));
    }

    @Test
    public void luckyDrawRulesShownAndNoneCloses() throws Exception {
        Activity rules = Robolectric.buildActivity(LuckyRegularActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LuckyRegularActivity.class).putExtra("Rules", "每天一次\n积分抽奖")).setup().get();
        // The line break in the Rules extra must appear as "</br>" in the WebView's HTML.
        assertTrue(OldUserSteps.html(rules.findViewById(R.id.webView_rules)).contains("每天一次</br>积分抽奖"));
        // Without a Rules extra the rules screen finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(LuckyRegularActivity.class).setup().get().isFinishing());
    }

    @Test
    public void olderPointsRecordListsThePrizes() throws Exception {
        OldUserSteps.login("13800000001", "pass1234");
        Activity record = Robolectric.buildActivity(UserPointsRecordActivity.class).setup().get();
        // Rows are searched across the whole decor view, because this screen's list is not looked
        // up by id.
        LaunchApp.await("the prizes", () -> !OldUserSteps.rows(record.getWindow().getDecorView(), AwardItemInfo.class).isEmpty());
    }

    /** The exchange centre as the account tab opens it, and the detail of the named supply. */
    private static Activity openSupply(String name) throws Exception {
        // The "from" extra of "2" opens the exchange centre as the account tab does.
        Activity main = Robolectric.buildActivity(ExchangeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExchangeMainActivity.class).putExtra("from", "2")).setup().get();
        GridView grid = main.findViewById(R.id.guide_pearls_gridview);
        LaunchApp.await("the supplies", () -> grid.getCount() > 0);
        // Each grid item is compared by exact name; if no item matches, nothing is clicked.
        for (int i = 0; i < grid.getCount(); i++) {
            if (name.equals(((SupplyInfo) grid.getItemAtPosition(i)).getName())) {
                grid.performItemClick(null, i, i);
            }
        }
        // The started screen must be ExchangePearlDetailActivity, which next() then opens.
        return OldUserSteps.next(main, ExchangePearlDetailActivity.class);
    }
}
