package com.cydalia.oldest;

import static com.cydalia.LaunchApp.awaitToast;
import static com.cydalia.oldest.OldestSteps.answer;
import static com.cydalia.oldest.OldestSteps.asked;
import static com.cydalia.oldest.OldestSteps.tap;
import static com.cydalia.oldest.OldestSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cydalia.AccountActivity;
import com.cydalia.AccountDetailActivity;
import com.cydalia.AppTestRunner;
import com.cydalia.AuthenticationActivity;
import com.cydalia.CydaLiaActivity;
import com.cydalia.LaunchApp;
import com.cydalia.OtherLoginActivity;
import com.cydalia.OtherLoginListActivity;
import com.cydalia.R;
import com.cydalia.RegisterActivity;
import com.cydalia.SinaWeiboSynActivity;
import com.cydalia.UserCenterChangePWActivity;
import com.cydalia.WccLoginActivity;
import com.cydalia.WccUserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The oldest layer's account: log in from the user centre or with a weibo, register, the details, the password, the sync, log out. */
@RunWith(AppTestRunner.class)
public class OldestAccountTest {

    /** The user centre's first row: the login screen for a signed-out user, else the account. */
    static Activity userCentre() throws Exception {
        CydaLiaActivity home = OldestSteps.home();
        OldestSteps.row(home, android.R.id.list, 4);
        WccUserCenterActivity centre = (WccUserCenterActivity) LaunchApp.next(home, WccUserCenterActivity.class);
        OldestSteps.row(centre, R.id.usercenter_list, 0);
        LaunchApp.await("the user centre's next screen", () -> org.robolectric.Shadows.shadowOf(centre).peekNextStartedActivity() != null);
        String next = org.robolectric.Shadows.shadowOf(centre).peekNextStartedActivity().getComponent().getClassName();
        return LaunchApp.next(centre, next.equals(WccLoginActivity.class.getName()) ? WccLoginActivity.class : AccountActivity.class);
    }

    static AccountActivity login(String phone, String password) throws Exception {
        WccLoginActivity login = (WccLoginActivity) userCentre();
        type(login, "用户名", phone);
        type(login, "密码", password);
        tap(login, "登录");
        return shows((AccountActivity) LaunchApp.next(login, AccountActivity.class), "积分");
    }

    static <T extends Activity> T shows(T page, String text) throws Exception {
        LaunchApp.await(text + " shown", () -> LaunchApp.texts(page.getWindow().getDecorView()).contains(text));
        return page;
    }

    /** Log in from the user centre: the password goes in the request's body, not its address; the account shows the user. */
    @Test
    public void userCentreLogsInWithPhoneAndPassword() throws Throwable {
        String asked = asked(() -> {
            AccountActivity account = login("13800000001", "pass1234");
            awaitToast("登录成功:1001");
            // the user's counts as the server holds them now: other tests of the fork change them
            org.json.JSONObject user = new org.json.JSONObject(new String(new java.net.URL(System.getProperty("api.baseUrl")
                    + "api/userinfo?gcuid=1001").openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            String shown = LaunchApp.texts(account.getWindow().getDecorView());
            assertTrue(shown, shown.contains("小明") && shown.contains("北京市") && shown.contains("\n" + user.getString("point") + "\n积分\n")
                    && shown.contains("\n" + user.getString("favorite_count") + "\n收藏\n"));
        });
        assertTrue(asked, asked.contains("/api/login?") && !asked.contains("pass1234"));
    }

    /** A trend of the account (a user followed a goods) opens the page of that goods' prices, which the server answers. */
    @Test
    public void aTrendOpensThePageOfTheGoodsFollowed() throws Exception {
        AccountActivity account = login("13800000002", "secret88");
        String trend = LaunchApp.texts(account.findViewById(R.id.btn_newtrends_first)).trim();
        LaunchApp.touch(account, R.id.btn_newtrends_first);
        Intent page = org.robolectric.Shadows.shadowOf(account).getNextStartedActivity();
        assertTrue(page.getComponent().getClassName().endsWith(".StartupActivity") && page.getStringExtra("cur_url").contains("?udid="));
        String shown = new String(new java.net.URL(page.getStringExtra("cur_url")).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(trend + " " + shown, shown.contains(trend.substring(trend.indexOf("关注了") + 3)) && shown.contains("￥"));
    }

    /** The account's points and news open their pages: the user's point records, the goods that other users followed. */
    @Test
    public void accountPointsAndNewsShowTheirPages() throws Exception {
        AccountActivity account = login("13800000002", "secret88");
        tap(account, R.id.account_scores);
        String points = OldestSteps.page(org.robolectric.Shadows.shadowOf(account).getNextStartedActivity());
        assertTrue(points, points.contains("注册 +35"));
        String trend = LaunchApp.texts(account.findViewById(R.id.btn_newtrends_first)).trim();
        LaunchApp.touch(account, "最新动态");
        String news = OldestSteps.page(org.robolectric.Shadows.shadowOf(account).getNextStartedActivity());
        assertTrue(trend + " " + news, !trend.isEmpty() && news.contains(trend));
    }

    /** The main screen's rows and the user centre's open the signed-in user's pages: followed vendors, the goods searched, scans, software; group buys, points, scans. */
    @Test
    public void rowsOpenTheSignedInUsersPages() throws Exception {
        login("13800000001", "pass1234");
        CydaLiaActivity home = OldestSteps.home();
        String vendors = OldestSteps.page(home, android.R.id.list, 1);
        assertTrue(vendors, vendors.contains("store_map?store_id=101\">鲜达超市(朝阳店)</a>"));
        assertTrue(OldestSteps.page(home, android.R.id.list, 2).contains("<input name=\"keyword\""));
        String found = OldestSteps.page("http://android.app.example/search?keyword=" + java.net.URLEncoder.encode("牛奶", "UTF-8"));
        assertTrue(found, found.contains("草原纯牛奶 250ml") && !found.contains("麦香"));
        String scans = OldestSteps.page(home, android.R.id.list, 3);
        assertTrue(scans, scans.contains("清泉天然矿泉水 550ml") && scans.contains("麦香燕麦饼干"));
        assertTrue(OldestSteps.page(home, android.R.id.list, 5).contains("快递助手"));
        OldestSteps.row(home, android.R.id.list, 4);
        WccUserCenterActivity centre = (WccUserCenterActivity) LaunchApp.next(home, WccUserCenterActivity.class);
        assertTrue(OldestSteps.page(centre, R.id.usercenter_list, 1).contains("雅格衬衫团购"));
        String points = OldestSteps.page(centre, R.id.usercenter_list, 2);
        assertTrue(points, points.contains("我的积分：") && points.contains("保温杯 300积分"));
        assertEquals(scans, OldestSteps.page(centre, R.id.usercenter_list, 3));
    }

    @Test
    public void loginRefusesEmptyFieldsAnUnknownUserAndAWrongPassword() throws Exception {
        WccLoginActivity login = LaunchApp.open(WccLoginActivity.class, new Intent());
        tap(login, "登录");
        awaitToast("用户名或密码不能为空");
        type(login, "用户名", "13800000099");
        type(login, "密码", "pass1234");
        tap(login, "登录");
        awaitToast("用户不存在，请先注册");
        type(login, "用户名", "13800000001");
        type(login, "密码", "wrong99");
        tap(login, "登录");
        awaitToast("密码错误，请重新输入");
    }

    /** Register: a short message to the operator's number; a phone with no SIM is told it cannot. */
    @Test
    public void registerSendsTheMessageOfTheOperatorChosen() throws Exception {
        WccLoginActivity login = (WccLoginActivity) userCentre();
        LaunchApp.await("the SIM read with the layer's settings", () -> com.cydalia.util.WccConstant.gImsi != null);
        tap(login, "注册");
        RegisterActivity register = shows((RegisterActivity) LaunchApp.next(login, RegisterActivity.class), "用户注册");
        OldestSteps.row(register, R.id.reglistview1, 1);
        Intent sms = org.robolectric.Shadows.shadowOf(register).getNextStartedActivity();
        assertTrue(sms.toString(), Intent.ACTION_SENDTO.equals(sms.getAction()) && "sms:10690000000002".equals(sms.getDataString()));
        com.cydalia.util.WccConstant.gImsi = null;
        OldestSteps.row(register, R.id.reglistview1, 0);
        OldestSteps.dialog("无法发送短信，请检查SIM卡");
    }

    /** Another account: a weibo bound to a user logs that user in; a wrong password is refused. */
    @Test
    public void otherLoginWithABoundWeiboLogsItsUserIn() throws Exception {
        OtherLoginActivity weibo = otherLogin();
        type(weibo, "用户名", "xiaoming@weibo.example");
        type(weibo, "密码", "wrong");
        tap(weibo, "登录");
        awaitToast("用户名或密码错误");
        type(weibo, "用户名", "xiaoming@weibo.example");
        type(weibo, "密码", "wb1234");
        tap(weibo, "登录");
        shows((AccountActivity) LaunchApp.next(weibo, AccountActivity.class), "小明");
    }

    static OtherLoginActivity otherLogin() throws Exception {
        WccLoginActivity login = (WccLoginActivity) userCentre();
        tap(login, "其他账号登录");
        OtherLoginListActivity list = (OtherLoginListActivity) LaunchApp.next(login, OtherLoginListActivity.class);
        OldestSteps.row(list, R.id.otherloginview1, 0);
        return shows((OtherLoginActivity) LaunchApp.next(list, OtherLoginActivity.class), "新浪微博");
    }

    /** Authentication: a weibo bound to no user is bound by a phone's code to that phone's user, then logs in; its password goes in the requests' bodies, not their addresses. */
    @Test
    public void authenticationBindsAnUnboundWeiboToThePhonesUser() throws Throwable {
        String asked = asked(() -> {
            OtherLoginActivity weibo = otherLogin();
            type(weibo, "用户名", "newfan@weibo.example");
            type(weibo, "密码", "wb5678");
            tap(weibo, "登录");
            AuthenticationActivity auth = (AuthenticationActivity) LaunchApp.next(weibo, AuthenticationActivity.class);
            type(auth, "手机号", "1361700");
            tap(auth, "获取验证码");
            awaitToast("请输入正确的手机号");
            type(auth, "手机号", "13617000003");
            tap(auth, "获取验证码");
            answer("验证码已发送至13617000003", "返回");
            type(auth, "验证码", "1234");
            tap(auth, "确定");
            awaitToast("无效的验证码");
            type(auth, "验证码", "654321");
            tap(auth, "确定");
            answer("验证码错误", "确定");
            type(auth, "验证码", "123456");
            tap(auth, "确定");
            answer("身份验证成功", "返回");
            shows((AccountActivity) LaunchApp.next(weibo, AccountActivity.class), "老张");
        });
        assertTrue(asked, asked.contains("/api/chkweibo?") && asked.contains("/api/chkcode?") && !asked.contains("wb5678"));
    }

    /** Bind a phone, from the account of a weibo login: a phone of another user is refused, the user's own is bound. */
    @Test
    public void weiboAccountBindsNoPhoneOfAnotherUser() throws Exception {
        OtherLoginActivity weibo = otherLogin();
        type(weibo, "用户名", "xiaoming@weibo.example");
        type(weibo, "密码", "wb1234");
        tap(weibo, "登录");
        AccountActivity account = shows((AccountActivity) LaunchApp.next(weibo, AccountActivity.class), "小明");
        LaunchApp.touch(account, "绑定手机");
        answer("确认是否重新绑定其他手机", "确定");
        AuthenticationActivity auth = (AuthenticationActivity) LaunchApp.next(account, AuthenticationActivity.class);
        type(auth, R.id.authentication_phonenumber, "13800000002");
        tap(auth, R.id.authenticaiton_getauthcode);
        answer("验证码已发送至13800000002", "返回");
        type(auth, R.id.authenticaiton_authcode, "123456");
        tap(auth, R.id.authentication_affirm);
        answer("该手机已绑定其他帐号", "确定");
        type(auth, R.id.authentication_phonenumber, "13800000001");
        tap(auth, R.id.authentication_affirm);
        answer("手机绑定成功", "返回");
        assertTrue(auth.isFinishing());
    }

    /** Bind a phone typed in groups: the phone and its code, typed with spaces, are sent without them. */
    @Test
    public void aPhoneAndCodeTypedWithSpacesAreBound() throws Exception {
        OtherLoginActivity weibo = otherLogin();
        type(weibo, "用户名", "xiaoming@weibo.example");
        type(weibo, "密码", "wb1234");
        tap(weibo, "登录");
        AccountActivity account = shows((AccountActivity) LaunchApp.next(weibo, AccountActivity.class), "小明");
        LaunchApp.touch(account, "绑定手机");
        answer("确认是否重新绑定其他手机", "确定");
        AuthenticationActivity auth = (AuthenticationActivity) LaunchApp.next(account, AuthenticationActivity.class);
        type(auth, R.id.authentication_phonenumber, "138 0000 0001");
        tap(auth, R.id.authenticaiton_getauthcode);
        answer("验证码已发送至13800000001", "返回");
        type(auth, R.id.authenticaiton_authcode, "123 456");
        tap(auth, R.id.authentication_affirm);
        answer("手机绑定成功", "返回");
        assertTrue(auth.isFinishing());
    }

    /** Account details: the nickname and gender saved at the server show on the account; an empty nickname is refused. */
    @Test
    public void accountDetailsSaveTheNicknameAndGender() throws Exception {
        AccountActivity account = login("13617000001", "oldest01");
        LaunchApp.touch(account, R.id.accountitem1);
        AccountDetailActivity detail = (AccountDetailActivity) LaunchApp.next(account, AccountDetailActivity.class);
        type(detail, R.id.aliasname, "");
        tap(detail, R.id.accountsave);
        awaitToast("昵称不能为空");
        type(detail, R.id.aliasname, "王老五");
        assertTrue(LaunchApp.texts(detail.findViewById(R.id.mGenderGroup)).equals("男\n女\n"));
        LaunchApp.touch(detail, "女");
        tap(detail, R.id.accountsave);
        answer("资料已保存", "返回");
        AccountActivity again = shows(LaunchApp.open(AccountActivity.class, new Intent()), "王老五");
        assertTrue(LaunchApp.texts(again.findViewById(R.id.account_sex)).contains("女"));
    }

    /** Change password: empty, unequal and wrong old passwords refused; the new one then logs in; the passwords go in the requests' bodies, not their addresses. */
    @Test
    public void changePasswordThenLogsInWithTheNewOne() throws Throwable {
        String asked = asked(() -> {
            AccountActivity account = login("13617000002", "oldest02");
            LaunchApp.touch(account, "修改密码");
            UserCenterChangePWActivity change = shows((UserCenterChangePWActivity) LaunchApp.next(account, UserCenterChangePWActivity.class), "13617000002");
            tap(change, "保存");
            awaitToast("密码不能为空");
            type(change, "旧密码", "wrong02");
            type(change, "新密码", "newer02");
            type(change, "确认新密码", "newer03");
            tap(change, "保存");
            awaitToast("两次新密码输入不一致");
            type(change, "确认新密码", "newer02");
            tap(change, "保存");
            answer("原密码错误", "确定");
            type(change, "旧密码", "oldest02");
            type(change, "新密码", "newer02");
            type(change, "确认新密码", "newer02");
            tap(change, "保存");
            answer("密码修改成功", "返回");
            WccLoginActivity again = LaunchApp.open(WccLoginActivity.class, new Intent());
            type(again, "用户名", "13617000002");
            type(again, "密码", "newer02");
            tap(again, "登录");
            awaitToast("登录成功:1702");
        });
        assertTrue(asked, asked.contains("/api/password?") && !asked.contains("oldest02") && !asked.contains("wrong02") && !asked.contains("newer02"));
    }

    /** Microblog sync: a free weibo is synced to the user; empty fields and a weibo of another user are refused; its password goes in the request's body, not its address. */
    @Test
    public void weiboSyncBindsAFreeWeibo() throws Throwable {
        String asked = asked(() -> {
            AccountActivity account = login("13617000001", "oldest01");
            LaunchApp.touch(account, "同步微博");
            SinaWeiboSynActivity sync = (SinaWeiboSynActivity) LaunchApp.next(account, SinaWeiboSynActivity.class);
            tap(sync, "同步");
            awaitToast("用户名或密码不能为空");
            type(sync, "用户名", "xiaoming@weibo.example");
            type(sync, "密码", "wb1234");
            tap(sync, "同步");
            answer("该微博已同步到其他帐号", "确定");
            type(sync, "用户名", "syncfan@weibo.example");
            type(sync, "密码", "wb4321");
            tap(sync, "同步");
            answer("微博同步成功", "返回");
            shows(LaunchApp.open(AccountActivity.class, new Intent()), "已同步");
        });
        assertTrue(asked, asked.contains("/api/bndweibo?") && !asked.contains("wb1234") && !asked.contains("wb4321"));
    }

    /** Log out: the account closes and the user centre asks to log in again. */
    @Test
    public void logoutSignsTheUserOut() throws Exception {
        AccountActivity account = login("13617000001", "oldest01");
        LaunchApp.touch(account, "注销");
        LaunchApp.await("the account closed", account::isFinishing);
        assertTrue(userCentre() instanceof WccLoginActivity);
    }
}
