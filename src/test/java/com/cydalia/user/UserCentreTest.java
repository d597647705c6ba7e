/*
 * Exercises the user's own screens one test at a time. Each test builds its activity with
 * Robolectric, often after a login, fills or taps views, and then waits on or asserts the toasts,
 * dialogs, started activities, results and list rows that follow. Several tests set server state
 * through RemoteServer calls before opening a screen. Some change an account's password and set it
 * back at the end, so later logins with that password still work. Private helpers open screens the
 * way the app does (resetPassword, changePassword, setPassword, attention) or read them (names,
 * rowButton, signedInDetail).
 */
package com.cydalia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.cydalia.AppTestRunner;
import com.cydalia.OldShop;
import com.cydalia.LaunchApp;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.CityInfo;
import com.cydalia.datacenter.BasicItem;
import com.cydalia.datacenter.CommodityInfo;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.FeedbackItemInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.TipOffInfo;
import com.cydalia.datacenter.UserDetailInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The old account tab and the user's own screens. */
@RunWith(AppTestRunner.class)
public class UserCentreTest {

    @Test
    public void accountTabShowsTheUserAndLogsOut() throws Exception {
        OldUserSteps.login("13800000001", "pass1234");
        // Built with an explicit MainActivity intent and taken through setup(), so the tab views
        // exist before the account tab is clicked.
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        OldUserSteps.click(main, R.id.main_usercenter);
        LaunchApp.await("the user's name", () -> OldUserSteps.texts(main).contains("小明"));
        OldUserSteps.click(main, R.id.btn_account_quit);
        // After quitting, both the view and the configuration are checked: the not-logged-in row
        // must show and the stored login flag must be false.
        LaunchApp.await("the login row", () -> main.findViewById(R.id.lL_account_infonotlogin).isShown());
        assertFalse(WccConfigure.getIsUserLogin(main));
        assertFalse(main.findViewById(R.id.lL_loginInfo).isShown());
        // The name must be replaced by the guest label rather than only hidden, and the
        // fetch-failure toast must never have been shown during the logout.
        LaunchApp.await("the device's guest in place of the user", () -> OldUserSteps.texts(main).contains("游客"));
        assertFalse(OldUserSteps.texts(main).contains("小明"));
        assertFalse(ShadowToast.showedToast("网络服务异常,获取信息失败!"));
    }

    @Test
    public void registersANewPhoneAndIsSignedIn() throws Exception {
        Activity login = Robolectric.buildActivity(WccLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText("13700000001");
        OldUserSteps.click(login, R.id.tv_register);
        Activity register = OldUserSteps.next(login, WccRegisterActivityNew.class);
        OldUserSteps.click(register, R.id.btn_getcheckcode);
        // The code button turning disabled is taken as the sign that the code was sent.
        LaunchApp.await("the code sent", () -> !register.findViewById(R.id.btn_getcheckcode).isEnabled());
        ((EditText) register.findViewById(R.id.et_check)).setText("123456");
        ((EditText) register.findViewById(R.id.et_pwd)).setText("newpass1");
        OldUserSteps.click(register, R.id.btn_register);
        LaunchApp.await("the welcome", () -> OldUserSteps.dialog().contains("注册成功"));
        OldUserSteps.clickDialog("确定");
        // Both must hold together: the register screen is finishing and the login flag is set.
        LaunchApp.await("signed in", () -> register.isFinishing() && WccConfigure.getIsUserLogin(register));
        assertEquals("13700000001", WccConfigure.getUserPhoneNumber(register));
    }

    @Test
    public void aRegisteredPhoneCannotRegisterAgain() throws Exception {
        // The phone reaches the screen as the "phone" extra instead of being typed on the login
        // screen; this number is one already registered.
        Activity register = Robolectric.buildActivity(WccRegisterActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), WccRegisterActivityNew.class).putExtra("phone", "13800000002")).setup().get();
        OldUserSteps.click(register, R.id.btn_getcheckcode);
        LaunchApp.await("the refusal", () -> OldUserSteps.dialog().contains("已注册"));
        // After the refusal the button stays enabled, unlike the disabled state after a sent code.
        assertTrue(register.findViewById(R.id.btn_getcheckcode).isEnabled());
    }

    @Test
    public void forgottenPasswordOfAnUnknownPhoneTurnsToRegisterThenResets() throws Exception {
        // The same phone goes through the reset flow twice: on the first pass it is unknown and
        // gets registered, and on the second its password is reset.
        Activity register = resetPassword("13700000002");
        LaunchApp.await("the offer to register", () -> OldUserSteps.dialog().contains("尚未注册"));
        OldUserSteps.clickDialog("注册");
        LaunchApp.await("the code step", () -> register.findViewById(R.id.lL_check).isShown());
        ((EditText) register.findViewById(R.id.et_check)).setText("123456");
        LaunchApp.touch(register, R.id.btn_check_next);
        LaunchApp.await("the password step", () -> register.findViewById(R.id.lL_pwd).isShown());
        ((EditText) register.findViewById(R.id.et_pwd_first)).setText("first111");
        LaunchApp.touch(register, R.id.btn_pwd_submit);
        LaunchApp.await("the welcome", () -> OldUserSteps.dialog().contains("注册成功"));

        Activity reset = resetPassword("13700000002");
        LaunchApp.await("the code step", () -> reset.findViewById(R.id.lL_check).isShown());
        ((EditText) reset.findViewById(R.id.et_check)).setText("654321");
        LaunchApp.touch(reset, R.id.btn_check_next);
        LaunchApp.await("the wrong code", () -> OldUserSteps.dialog().contains("验证码错误"));
        ((EditText) reset.findViewById(R.id.et_check)).setText("123456");
        LaunchApp.touch(reset, R.id.btn_check_next);
        LaunchApp.await("the password step", () -> reset.findViewById(R.id.lL_pwd).isShown());
        ((EditText) reset.findViewById(R.id.et_pwd_first)).setText("second22");
        LaunchApp.touch(reset, R.id.btn_pwd_submit);
        LaunchApp.await("the reset", () -> OldUserSteps.dialog().contains("密码已重设"));
        OldUserSteps.clickDialog("确定");
        LaunchApp.await("signed in with the new password", () -> WccConfigure.getIsUserLogin(reset));
    }

    /** The forgotten-password screen, as the login screen opens it, past its phone step. */
    private static Activity resetPassword(String phone) throws Exception {
        // The reset screen is reached from the login screen's forgot-password link, so it gets the
        // phone the way the login screen passes it.
        Activity login = Robolectric.buildActivity(WccLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText(phone);
        OldUserSteps.click(login, R.id.tv_forgetpwd);
        Activity register = OldUserSteps.next(login, WccRegisterActivity.class);
        // Presses past the phone step; callers wait for what follows, a dialog for an unknown
        // phone and the code step for a known one.
        LaunchApp.touch(register, R.id.btn_phone_next);
        return register;
    }

    @Test
    public void profileSavedShowsWhenOpenedAgain() throws Exception {
        OldUserSteps.login("13700000011", "centre11");
        Activity detail = Robolectric.buildActivity(UserDetailInfoActivity.class).setup().get();
        EditText nickname = detail.findViewById(R.id.et_userdetailinfo_nickname);
        // The nickname field filling is taken as the profile having loaded, so the edits below are
        // not overwritten by the load.
        LaunchApp.await("the profile", () -> nickname.getText().length() > 0);
        // A single space must be refused; the latest toast is read right after the click, with no
        // wait.
        nickname.setText(" ");
        OldUserSteps.click(detail, R.id.btn_userdetailinfo_save);
        assertEquals("昵称输入不合法,请重新输入!", ShadowToast.getTextOfLatestToast());
        // The last three digits of System.nanoTime give a fresh suffix per run (a value ending in
        // ...80412 gives "宽412"), so the reopened screen is unlikely to pass by showing a name
        // left from an earlier run.
        String name = "宽" + System.nanoTime() % 1000;
        nickname.setText(name);
        LaunchApp.touch(detail, R.id.radiobtn_userdetailinfo_female);
        OldUserSteps.click(detail, R.id.btn_userdetailinfo_save);
        LaunchApp.await("the save", detail::isFinishing);
        assertEquals("个人资料保存成功", ShadowToast.getTextOfLatestToast());

        // A second screen built after the first has finished must show the saved name and the
        // female choice from its own load.
        Activity again = Robolectric.buildActivity(UserDetailInfoActivity.class).setup().get();
        LaunchApp.await("the saved name", () -> name.equals(((EditText) again.findViewById(R.id.et_userdetailinfo_nickname)).getText().toString()));
        assertTrue(((RadioButton) again.findViewById(R.id.radiobtn_userdetailinfo_female)).isChecked());
    }

    @Test
    public void passwordChangesOnlyWithTheRightOldOne() throws Exception {
        OldUserSteps.login("13700000011", "centre11");
        // The wrong old password is tried first and must be refused; the right one then finishes
        // its screen.
        changePassword("wrong999", "centre22");
        LaunchApp.await("the refusal", () -> "密码错误，修改失败！".equals(ShadowToast.getTextOfLatestToast()));
        Activity changed = changePassword("centre11", "centre22");
        LaunchApp.await("the change", changed::isFinishing);
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
        // Changes the password back, so the account keeps the one the other tests log in with.
        LaunchApp.await("back to the old one", changePassword("centre22", "centre11")::isFinishing);
    }

    /** The password screen as the profile opens it, saved with the passwords given. */
    private static Activity changePassword(String old, String fresh) throws Exception {
        Activity detail = Robolectric.buildActivity(UserDetailInfoActivity.class).setup().get();
        // Waits for the profile to load before its change-password row is touched.
        LaunchApp.await("the profile", () -> ((EditText) detail.findViewById(R.id.et_userdetailinfo_nickname)).getText().length() > 0);
        LaunchApp.touch(detail, R.id.lL_changepwd);
        Activity change = LaunchApp.next(detail, UserChangePwdActivity.class);
        ((EditText) change.findViewById(R.id.changepw_et_oldpw)).setText(old);
        ((EditText) change.findViewById(R.id.changepw_et_newpw1)).setText(fresh);
        ((EditText) change.findViewById(R.id.changepw_et_newpw2)).setText(fresh);
        // clickText's boolean is asserted, so a missing save button fails here instead of leaving
        // an unsaved screen.
        assertTrue(LaunchApp.clickText(change.getWindow().getDecorView(), "保存"));
        return change;
    }

    @Test
    public void avatarPickedAndCutIsUploadedWithTheProfile() throws Exception {
        OldUserSteps.login("13700000011", "centre11");
        Activity detail = Robolectric.buildActivity(UserDetailInfoActivity.class).setup().get();
        LaunchApp.await("the profile", () -> ((EditText) detail.findViewById(R.id.et_userdetailinfo_nickname)).getText().length() > 0);
        // External storage is set as mounted before the avatar row is touched.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.touch(detail, R.id.lL_user_headimg);
        // Waits for a dialog that holds a ListView, the avatar's choices.
        LaunchApp.await("the avatar's choices", () -> ShadowDialog.getLatestDialog() != null
                && OldUserSteps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class) != null);
        ListView choices = OldUserSteps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Clicks position 1, the second choice, with no view; the intent it starts must be a
        // content pick.
        choices.performItemClick(null, 1, 1);
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File picture = new File(detail.getCacheDir(), "face.png");
        // A 320×320 bitmap of one colour, written as PNG into the cache dir, is the file handed
        // back as the picked picture; PNG ignores the quality of 100.
        Bitmap face = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            face.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the file's URI to the profile screen as the pick's result, after which the cut
        // screen must be the next one started.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Activity cut = OldUserSteps.next(detail, CutPictureActivity.class);
        LaunchApp.touch(cut, R.id.cutpicture);
        assertTrue(cut.isFinishing());
        // The cut screen's result code and intent are passed by hand to the profile screen, as the
        // answer to the cut's own intent.
        shadowOf(detail).receiveResult(cut.getIntent(), shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        OldUserSteps.click(detail, R.id.btn_userdetailinfo_save);
        LaunchApp.await("the save", detail::isFinishing);

        // Reads the user's record back from the server after the save and checks that its image
        // address holds the upload path.
        JSONObject user = JSONObject.parseObject(RemoteServer.getUserBaseInfo(detail)).optJSONObject("user");
        assertTrue("avatar address in " + user, user.optString("img").contains("/oss/old/head/"));
    }

    @Test
    public void messageCentreListsTheNotices() throws Exception {
        Activity messages = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        // Waits until the list inside the message-centre frame holds at least one UserMessageInfo
        // row.
        LaunchApp.await("the notices", () -> !OldUserSteps.rows(OldUserSteps.find(messages.findViewById(R.id.fL_messagecenter_list), ListView.class),
                UserMessageInfo.class).isEmpty());
    }

    @Test
    public void tipOffHistoryListsTheUsersOwn() throws Exception {
        OldUserSteps.login("13800000001", "pass1234");
        Activity history = Robolectric.buildActivity(UserTipOffHistoryActivity.class).setup().get();
        LaunchApp.await("the tip-offs", () -> !OldUserSteps.rows(OldUserSteps.find(history.findViewById(R.id.fL_contents), ListView.class),
                TipOffInfo.class).isEmpty());
        List<TipOffInfo> mine = OldUserSteps.rows(OldUserSteps.find(history.findViewById(R.id.fL_contents), ListView.class), TipOffInfo.class);
        // Exactly one tip-off, the user's own, whose description holds the text checked below.
        assertEquals(1, mine.size());
        assertTrue(mine.get(0).getDescription().contains("鸡蛋"));
    }

    @Test
    public void goodsStoresAndClaimsOfTheUser() throws Exception {
        OldUserSteps.login("13700000011", "centre11");
        // Server state is set before the screen opens, so the lists have the entries the waits
        // below look for.
        RemoteServer.commitCommodityCollect(RuntimeEnvironment.getApplication(), "1003", true);
        RemoteServer.getFavoriteShopInfo(RuntimeEnvironment.getApplication(), "104", "0");
        Activity goods = Robolectric.buildActivity(UserInfoGoodsActivity.class).setup().get();
        LaunchApp.await("the followed goods", () -> names(goods, CommodityInfo.class).contains("草原纯牛奶 250ml"));
        // Each tab tap changes what the lists hold, and names is read again on every poll, so each
        // wait checks the tab just chosen.
        OldShop.tap(goods.findViewById(R.id.tab_bar), "超市门店");
        LaunchApp.await("the followed stores", () -> names(goods, StoreInfo.class).contains("陆家嘴店"));
        OldShop.tap(goods.findViewById(R.id.tab_bar), "认领商品");
        LaunchApp.await("the claimed goods", () -> names(goods, CommodityInfo.class).contains("清泉天然矿泉水 550ml"));
    }

    /** The stores chosen before login leave the device when the server took them at the network's start, not while their upload fails. */
    @Test
    public void chosenStoresStayUntilTheServerTakesThem() throws Exception {
        OldUserSteps.login("13700000011", "centre11");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The application's map of running requests, which the wait below reads by the string of
        // the main screen's hash code.
        java.util.Map<String, ?> requests = ((WccApplication) main.getApplication()).eventsAsyncTaskList;
        DataBaseHelper db = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
        String server = WccConstant.WCC_URL;
        // Points the server address at a path under "/gone" so the store upload fails. The finally
        // block restores it even when an assert throws, so later requests reach the server again.
        WccConstant.WCC_URL = server + "/gone";
        try {
            StoreInfo store = new StoreInfo();
            store.setId("105");
            // One store, id "105", is kept on the device as chosen before login.
            assertTrue(db.addCustomStores(store));
            // the network ready (what the start's network check tells the main screen): the upload answers 404
            HardWare.sendMessage(MainActivity.getHandler(), MessageConstant.NetReady);
            // The key leaving the map marks the request as answered; after the failure the store
            // id must still be on the device.
            LaunchApp.await("the upload answered", () -> !requests.containsKey("" + main.hashCode()));
            assertEquals(java.util.Arrays.asList("105"), db.getCustomStoreIds());
        } finally {
            WccConstant.WCC_URL = server;
        }
        // The same message again with the real address back; this time the upload succeeds.
        HardWare.sendMessage(MainActivity.getHandler(), MessageConstant.NetReady);
        // getCustomStoreIds gives null, not an empty list, once no stores are left on the device.
        LaunchApp.await("the stores handed to the user", () -> db.getCustomStoreIds() == null);
        // The user's favourite-store sheet at the server must now hold store 105.
        assertTrue(RemoteServer.getFavStoreSheet(RuntimeEnvironment.getApplication(), "1").contains("\"stid\":\"105\""));
    }

    /** The names of the items of the type in the lists of the screen. */
    private static List<String> names(Activity a, Class<? extends ImageAble> type) {
        // Collects names from every row of the given type in the screen's lists, in the order rows
        // returns them.
        List<String> out = new java.util.ArrayList<>();
        for (ImageAble item : OldUserSteps.rows(a.getWindow().getDecorView(), type)) {
            // Only StoreInfo and CommodityInfo are handled; any other ImageAble type would fail
            // the cast, so callers pass one of those two.
            out.add(item instanceof StoreInfo ? ((StoreInfo) item).getName() : ((CommodityInfo) item).getName());
        }
        return out;
    }

    @Test
    public void couponActivatedOnceByItsCode() throws Exception {
        OldUserSteps.login("13700000011", "centre11");
        Activity activate = Robolectric.buildActivity(CouponActivateActivity.class).setup().get();
        // An empty code is refused at once, so the toast is read right after the click, with no
        // wait.
        OldUserSteps.click(activate, R.id.button_activate);
        assertEquals("请输入优惠券激活码", ShadowToast.getTextOfLatestToast());
        ((EditText) activate.findViewById(R.id.activate_couponcode)).setText("NOSUCH01");
        OldUserSteps.click(activate, R.id.button_activate);
        LaunchApp.await("the refusal", () -> "激活码无效，请核对后再试".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activate.findViewById(R.id.activate_couponcode)).setText("WCC2024A");
        OldUserSteps.click(activate, R.id.button_activate);
        LaunchApp.await("the activation", activate::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("鲜达超市满50减5元券"));
        Activity mine = Robolectric.buildActivity(UserCouponsActivity.class).setup().get();
        LaunchApp.await("the coupon in my coupons", () -> OldUserSteps.texts(mine).contains("鲜达超市满50减5元券"));
        Activity again = Robolectric.buildActivity(CouponActivateActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.activate_couponcode)).setText("WCC2024A");
        OldUserSteps.click(again, R.id.button_activate);
        LaunchApp.await("the used code", () -> "该激活码已被使用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nicknameModifiedUnlessItHoldsABannedWord() throws Exception {
        OldUserSteps.login("13700000011", "centre11");
        UserDetailInfo detail = signedInDetail();
        // The loaded profile goes in as the "UserDetail" extra, the way the screen receives it.
        Activity modify = Robolectric.buildActivity(ModifyUserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyUserInfoActivity.class).putExtra("UserDetail", detail)).setup().get();
        EditText nickname = modify.findViewById(R.id.modifyinfo_nickname);
        // A nickname holding a banned word must be refused with its toast; a plain one is then
        // saved.
        nickname.setText("客服小宽");
        OldUserSteps.click(modify, R.id.button_save);
        LaunchApp.await("the refusal", () -> "修改失败，请不要使用违禁词！".equals(ShadowToast.getTextOfLatestToast()));
        nickname.setText("小宽宽");
        OldUserSteps.click(modify, R.id.button_save);
        LaunchApp.await("the save", modify::isFinishing);
        // The finished screen's result code is checked as it stands, with the new nickname as the
        // "nickname" extra.
        assertEquals(2868, shadowOf(modify).getResultCode());
        assertEquals("小宽宽", shadowOf(modify).getResultIntent().getStringExtra("nickname"));
    }

    @Test
    public void cityChosenProvinceThenCity() throws Exception {
        Activity cities = Robolectric.buildActivity(MallCitySelectedActivity.class).setup().get();
        ListView list = cities.findViewById(R.id.city_list);
        // The first row is a province. Clicking it switches the same ListView to that province's
        // cities, and clicking the first city finishes the screen with it as "AddrCity".
        assertEquals("北京市", ((CityInfo) list.getItemAtPosition(0)).getName());
        list.performItemClick(null, 0, 0);
        assertTrue(OldUserSteps.texts(cities).contains("选择城市"));
        list.performItemClick(null, 0, 0);
        assertTrue(cities.isFinishing());
        assertEquals("北京市", ((CityInfo) shadowOf(cities).getResultIntent().getParcelableExtra("AddrCity")).getName());
    }

    @Test
    public void districtChosenAmongTheRegionsOwn() throws Exception {
        // A region id with no districts only shows the no-district toast; that screen must still
        // be open at the end.
        Activity none = Robolectric.buildActivity(DistrictSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DistrictSelectActivity.class).putExtra("P_Region_Id", "999999")).setup().get();
        assertEquals("暂无区县信息", ShadowToast.getTextOfLatestToast());
        Activity districts = Robolectric.buildActivity(DistrictSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DistrictSelectActivity.class).putExtra("P_Region_Id", "41")).setup().get();
        ListView list = districts.findViewById(R.id.pullRefreshListView);
        // The first district is read before the click, so the returned "AddrDistrict" can be
        // matched by name.
        CityInfo first = (CityInfo) list.getItemAtPosition(0);
        list.performItemClick(null, 0, 0);
        assertTrue(districts.isFinishing());
        assertEquals(first.getName(), ((CityInfo) shadowOf(districts).getResultIntent().getParcelableExtra("AddrDistrict")).getName());
        assertFalse(none.isFinishing());
    }

    @Test
    public void historyRecordShowsTheScansKeptOnTheDeviceAgainAfterTheSearches() throws Exception {
        CommodityInfo scanned = new CommodityInfo();
        scanned.setPkid("1002");
        scanned.setName("麦香全麦面包");
        // The scan is put straight into the device database, so the history shows it with no
        // server call.
        DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).putScanHist(scanned);
        Activity history = Robolectric.buildActivity(UserHistoryRecordActivity.class).setup().get();
        LaunchApp.await("the scans", () -> names(history, CommodityInfo.class).contains("麦香全麦面包"));
        OldShop.tap(history.findViewById(R.id.history_tabbar), "搜索");
        // The search tab must hide the scan, and switching back to the scan tab must show it
        // again.
        LaunchApp.await("the searches in place of the scans", () -> !OldUserSteps.texts(history).contains("麦香全麦面包"));
        OldShop.tap(history.findViewById(R.id.history_tabbar), "扫描");
        LaunchApp.await("the scans again", () -> OldUserSteps.texts(history).contains("麦香全麦面包"));
    }

    @Test
    public void passwordSetWithTheOneKeptAtLogin() throws Exception {
        OldUserSteps.login("13700000011", "centre11");
        UserDetailInfo detail = signedInDetail();
        // The profile still holds the password it was loaded with, not the login one, so the first
        // set is refused and its screen stays open.
        Activity refused = setPassword(detail, "centre33");
        LaunchApp.await("the refusal", () -> "密码设置失败！".equals(ShadowToast.getTextOfLatestToast()));
        // With the login password in the profile the set succeeds; afterwards the profile is given
        // the new one, so the last call can restore the old.
        detail.setPassword("centre11");
        Activity set = setPassword(detail, "centre33");
        LaunchApp.await("the password set", set::isFinishing);
        assertEquals("密码设置成功，请妥善保管！", ShadowToast.getTextOfLatestToast());
        detail.setPassword("centre33");
        // Returns the account to the password the other tests log in with.
        LaunchApp.await("the old one back", setPassword(detail, "centre11")::isFinishing);
        assertFalse(refused.isFinishing());
    }

    private static Activity setPassword(UserDetailInfo detail, String password) {
        // Each call builds its own screen from the profile as it is now, so changes made to detail
        // between calls take effect.
        Activity set = Robolectric.buildActivity(SetPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetPwdActivity.class).putExtra("UserDetail", detail)).setup().get();
        ((EditText) set.findViewById(R.id.setpwd_password)).setText(password);
        OldUserSteps.click(set, R.id.setpwd_submit);
        return set;
    }

    @Test
    public void aFeedbackSentShowsInMyFeedbacks() throws Exception {
        OldUserSteps.login("13800000004", "compare66");
        Activity feedback = Robolectric.buildActivity(com.cydalia.more.FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.edit)).setText("比价结果没有刷新");
        feedback.findViewById(R.id.btn_commit).performClick();
        // The feedback must reach the server's list for this user before My Feedback is opened, so
        // the screen is checked against stored data.
        LaunchApp.await("the feedback at the server", () -> RemoteServer.getUserFeedbacks(feedback, "1").contains("比价结果没有刷新"));
        Activity mine = Robolectric.buildActivity(MyFeedbackActivity.class).setup().get();
        LaunchApp.await("my feedback", () -> OldUserSteps.rows(mine.getWindow().getDecorView(), FeedbackItemInfo.class).stream()
                .anyMatch(f -> "比价结果没有刷新".equals(f.getContent())));
    }

    @Test
    public void feedbacksListedWithTheirAnswers() throws Exception {
        OldUserSteps.login("13700000011", "centre11");
        Activity feedbacks = Robolectric.buildActivity(MyFeedbackActivity.class).setup().get();
        LaunchApp.await("the feedbacks", () -> !OldUserSteps.rows(feedbacks.getWindow().getDecorView(), FeedbackItemInfo.class).isEmpty());
        // The first row is the user's feedback, and its first child is the answer to it.
        FeedbackItemInfo mine = OldUserSteps.rows(feedbacks.getWindow().getDecorView(), FeedbackItemInfo.class).get(0);
        assertEquals("扫码后价格不准", mine.getContent());
        assertEquals("已核实并更新价格，感谢反馈", mine.getChildren().get(0).getContent());

        // A second user with no feedback gets the empty-hint view instead of rows.
        OldUserSteps.login("13700000012", "awards12");
        Activity none = Robolectric.buildActivity(MyFeedbackActivity.class).setup().get();
        LaunchApp.await("the hint", () -> none.findViewById(R.id.imageTextView).isShown());
    }

    @Test
    public void anotherUsersAccountShownAndFollowed() throws Exception {
        OldUserSteps.login("13700000011", "centre11");
        Activity other = Robolectric.buildActivity(OtherPeopleAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherPeopleAccountActivity.class).putExtra("otheraccount_urid", "1002")).setup().get();
        LaunchApp.await("the other user", () -> OldUserSteps.texts(other).contains("小红"));
        OldUserSteps.click(other, R.id.btn_otheraccount_attention);
        LaunchApp.await("the follow", () -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void followedUserListedAndUnfollowed() throws Exception {
        // Runs the follow test first as setup, so the followed user is in the list.
        anotherUsersAccountShownAndFollowed();
        Activity follows = Robolectric.buildActivity(UserInfoAttentionActivity.class).setup().get();
        // Taps the button inside that user's row and confirms; once the list is empty the empty
        // toast shows.
        LaunchApp.tap(rowButton(follows, "小红", R.id.btn_userinfoattentions_item));
        OldUserSteps.clickDialog("确定");
        LaunchApp.awaitToast("暂无您的关注信息");
        assertFalse(OldUserSteps.texts(follows).contains("小红"));
    }

    @Test
    public void twoUsersUnfollowedBeforeAnAnswerBothLeaveTheList() throws Exception {
        OldUserSteps.login("13700000017", "lucky017");
        // Both follows are set at the server before the screens open.
        RemoteServer.commitUserFollow(RuntimeEnvironment.getApplication(), "1002", true);
        RemoteServer.commitUserFollow(RuntimeEnvironment.getApplication(), "1004", true);
        Activity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        LaunchApp.await("the user", () -> OldUserSteps.texts(account).contains("阿福"));
        LaunchApp.touch(account, R.id.lLAttentions);
        Activity follows = OldUserSteps.next(account, UserInfoAttentionActivity.class);
        android.view.View first = rowButton(follows, "小红", R.id.btn_userinfoattentions_item);
        android.view.View second = rowButton(follows, "阿强", R.id.btn_userinfoattentions_item);
        // the second confirmed right after the first, before or after its answer comes
        LaunchApp.tap(first);
        OldUserSteps.clickDialog("确定");
        LaunchApp.tap(second);
        OldUserSteps.clickDialog("确定");
        LaunchApp.awaitToast("暂无您的关注信息");
        String shown = OldUserSteps.texts(follows);
        // Neither name may remain, so both unfollows must take effect, not only the later one.
        assertFalse(shown, shown.contains("小红") || shown.contains("阿强"));
    }

    @Test
    public void keptVendorCouponListedAndDroppedAfterASignedOutUserIsSentToLogIn() throws Exception {
        Activity none = Robolectric.buildActivity(UserInfoFavorableActivity.class).setup().get();
        // Signed out, the screen must start the login screen and finish itself.
        LaunchApp.next(none, WccLoginActivity.class);
        assertTrue(none.isFinishing());
        // a user with no mall coupons, only the vendor's one kept
        OldUserSteps.login("13800000002", "secret88");
        // Keeps one vendor coupon at the server before the list opens.
        RemoteServer.commitCouponCollect(RuntimeEnvironment.getApplication(), "30011", true);
        Activity kept = Robolectric.buildActivity(UserInfoFavorableActivity.class).setup().get();
        // The row's cancel button drops the coupon, and its row must then be gone.
        rowButton(kept, "满百减二十券", R.id.btn_userinfofavorable_item_cancle).performClick();
        LaunchApp.awaitToast("取消收藏成功!");
        assertFalse(OldUserSteps.texts(kept).contains("满百减二十券"));
    }

    @Test
    public void trendsListTheUsersExchangesAndAskASignedOutUserToLogIn() throws Exception {
        Activity none = Robolectric.buildActivity(UserInfoTrendsActivity.class).setup().get();
        // Signed out, the trends screen likewise starts the login screen and finishes.
        LaunchApp.next(none, WccLoginActivity.class);
        assertTrue(none.isFinishing());
        OldUserSteps.login("13800000001", "pass1234");
        Activity trends = Robolectric.buildActivity(UserInfoTrendsActivity.class).setup().get();
        LaunchApp.await("the trends", () -> OldUserSteps.rows(trends.getWindow().getDecorView(), com.cydalia.datacenter.BehaviorInfo.class)
                .stream().anyMatch(b -> b.getContent().contains("环保购物袋")));
    }

    /** The button of the list's row that shows the text, once the row shows. */
    private static android.view.View rowButton(Activity screen, String text, int button) throws Exception {
        // A one-element array, because the lambda cannot assign a local; it holds the first
        // matching row once found.
        android.view.View[] row = new android.view.View[1];
        LaunchApp.await("a row with " + text, () -> {
            // Looked up again on each poll, since the list may not exist yet; a null list only
            // keeps the wait going.
            ListView list = OldUserSteps.find(screen.getWindow().getDecorView(), ListView.class);
            // Stops at the first child whose texts hold the text; only laid-out children are
            // searched.
            for (int i = 0; list != null && i < list.getChildCount() && row[0] == null; i++) {
                if (LaunchApp.texts(list.getChildAt(i)).contains(text)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        // findViewById is called on the row itself, so the button returned belongs to that row and
        // not to another with the same id.
        return row[0].findViewById(button);
    }

    @Test
    public void attentionsListTheFollowedGoodsStoresAndClaims() throws Exception {
        OldUserSteps.login("13700000011", "centre11");
        RemoteServer.commitCommodityCollect(RuntimeEnvironment.getApplication(), "1003", true);
        RemoteServer.getFavoriteShopInfo(RuntimeEnvironment.getApplication(), "104", "0");
        // Each call opens the screen with one AttentionType value; this test pairs 101, 102 and
        // 105 with the goods, stores and claims it expects in them.
        Activity goods = attention(101);
        LaunchApp.await("the followed goods", () -> names(goods, CommodityInfo.class).contains("草原纯牛奶 250ml"));
        Activity stores = attention(102);
        LaunchApp.await("the followed store's row", () -> OldUserSteps.texts(stores).contains("鲜达超市（陆家嘴店）"));
        // its delete asks, and the store leaves the list once confirmed
        LaunchApp.touch(stores, R.id.iv_delete);
        OldUserSteps.clickDialog("确认");
        // The store's name must leave the list once the dialog is confirmed.
        LaunchApp.await("the store unfollowed", () -> !OldUserSteps.texts(stores).contains("陆家嘴店"));
        Activity claims = attention(105);
        LaunchApp.await("the claimed goods", () -> names(claims, CommodityInfo.class).contains("清泉天然矿泉水 550ml"));
    }

    @Test
    public void favouriteComparesListTheFollowedGoods() throws Exception {
        OldUserSteps.login("13700000011", "centre11");
        RemoteServer.commitCommodityCollect(RuntimeEnvironment.getApplication(), "1003", true);
        // The fragment is hosted through Steps.host, and the activity it returns is what names
        // reads.
        Activity favourites = com.cydalia.mart.Steps.host(new FavComparePriceFragment());
        LaunchApp.await("the followed goods", () -> names(favourites, CommodityInfo.class).contains("草原纯牛奶 250ml"));
    }

    @Test
    public void attentionListsTheKeptPromotionProducts() throws Exception {
        OldUserSteps.login("13800000001", "pass1234");
        // Keeps the promotion product at the server before the list opens.
        RemoteServer.commitSaleGoodsFavorite(RuntimeEnvironment.getApplication(), "0", "9001", "0");
        Activity promotions = attention(104);
        LaunchApp.await("the kept promotion product", () -> OldUserSteps.texts(promotions).contains("清泉天然矿泉水 550ml"));
    }

    @Test
    public void followedBrandListedAndDropped() throws Exception {
        OldUserSteps.login("13700000011", "centre11");
        // Follows the brand at the server; the 2 is passed as it stands.
        RemoteServer.desireShoppingGuideFollow(RuntimeEnvironment.getApplication(), "301", 2);
        Activity brands = attention(108);
        LaunchApp.await("the followed brand", () -> OldUserSteps.texts(brands).contains("雅格"));
        // One tap on the unfollow text must leave only the no-brands text.
        OldShop.tap(brands.getWindow().getDecorView(), "取消关注");
        LaunchApp.await("no brands left", () -> OldUserSteps.texts(brands).contains("暂无关注的品牌"));
    }

    /** The user's followed items of the kind (AttentionType), as the user centre opens them. */
    private static Activity attention(int type) {
        return Robolectric.buildActivity(UserAttentionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserAttentionActivity.class).putExtra("AttentionType", type)).setup().get();
    }

    @Test
    public void olderAccountScreenOpensTheUsersFollowsTrendsAndPrizes() throws Exception {
        OldUserSteps.login("13800000001", "pass1234");
        RemoteServer.commitUserFollow(RuntimeEnvironment.getApplication(), "1002", true);
        Activity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        LaunchApp.await("the user", () -> OldUserSteps.texts(account).contains("小明"));
        LaunchApp.touch(account, R.id.lLAttentions);
        Activity follows = OldUserSteps.next(account, UserInfoAttentionActivity.class);
        // Waits for the followed user's row before clicking the list's first child, which is that
        // row.
        rowButton(follows, "小红", R.id.btn_userinfoattentions_item);
        ListView followed = OldUserSteps.find(follows.getWindow().getDecorView(), ListView.class);
        followed.performItemClick(followed.getChildAt(0), 0, 0);
        Activity other = OldUserSteps.next(follows, OtherPeopleAccountActivity.class);
        LaunchApp.await("the followed user's page", () -> OldUserSteps.texts(other).contains("小红"));
        // Each touch goes back to the same account screen, and the next call that follows must
        // find the screen that touch started.
        LaunchApp.touch(account, R.id.lLTrends);
        Activity trends = OldUserSteps.next(account, UserInfoTrendsActivity.class);
        LaunchApp.await("the trends", () -> OldUserSteps.rows(trends.getWindow().getDecorView(), com.cydalia.datacenter.BehaviorInfo.class)
                .stream().anyMatch(b -> b.getContent().contains("环保购物袋")));
        LaunchApp.touch(account, R.id.rL_account_welfare_awardrecord);
        Activity prizes = OldUserSteps.next(account, com.cydalia.award.UserPointsRecordActivity.class);
        LaunchApp.await("the prize", () -> OldUserSteps.texts(prizes).contains("环保购物袋"));
    }

    @Test
    public void growthValuesListedByKind() throws Exception {
        OldUserSteps.login("13700000011", "centre11");
        Activity growth = Robolectric.buildActivity(MyGrowthValueActivity.class).setup().get();
        LaunchApp.await("the growth value", () -> OldUserSteps.texts(growth).contains("距离V3会员 还需6400个成长值"));
        LaunchApp.await("the growth values", () -> OldUserSteps.records(growth).contains("完善资料"));
        OldShop.tap(growth.findViewById(R.id.points_tab), "扣除");
        // Compared whole, not by contains, so any record besides the deduction fails it.
        LaunchApp.await("the deducted ones", () -> OldUserSteps.records(growth).equals("订单退货扣除\n"));
    }

    @Test
    public void growthValuesAskToLogInWhenSignedOut() throws Exception {
        Activity growth = Robolectric.buildActivity(MyGrowthValueActivity.class).setup().get();
        // peek leaves the started intent in place, so next can then check that it is the login
        // screen.
        LaunchApp.await("the login", () -> shadowOf(growth).peekNextStartedActivity() != null);
        OldUserSteps.next(growth, WccLoginActivity.class);
    }

    @Test
    public void levelShowsTheGrowthPrivilegesAndGoods() throws Exception {
        OldUserSteps.login("13700000011", "centre11");
        Activity level = Robolectric.buildActivity(MyLevelActivity.class).setup().get();
        LaunchApp.await("the level", () -> OldUserSteps.texts(level).contains("我的成长值：1600"));
        String shown = OldUserSteps.texts(level);
        // The level and one privilege must show while another privilege stays absent.
        assertTrue(shown, shown.contains("V2") && shown.contains("生日礼包") && !shown.contains("专属客服"));
        // The first BasicItem row must be the member goods.
        assertEquals("会员专享保温杯", OldUserSteps.rows(level.getWindow().getDecorView(), BasicItem.class).get(0).getName());
        OldUserSteps.click(level, R.id.mypermission_button_upgrade);
        OldUserSteps.next(level, MyGrowthValueActivity.class);
    }

    /** The signed-in user's profile, as the app loads it. */
    private static UserDetailInfo signedInDetail() {
        // Loads through DataProvider with the stored user id and a null second argument, and takes
        // the detail part of the result.
        return DataProvider.getInstance(RuntimeEnvironment.getApplication())
                .getUserInfo(WccConfigure.getUserId(RuntimeEnvironment.getApplication()), null).getDetailinfo();
    }
}
