/*
 * Exercises login and logout end to end: code login opened from the Mine tab with its result
 * carried back to the main screen, password login, a third-party login whose uid comes from a
 * system property, and refusal of a wrong code or password. The main screen's lifecycle is driven
 * by hand through its controller. It is paused and stopped while another screen is in front, and
 * restarted only after that screen's result has been delivered.
 */
package com.cydalia.page.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cydalia.LaunchApp;
import com.cydalia.AppTestRunner;
import com.cydalia.R;
import com.cydalia.page.main.MainActivity;
import com.cydalia.page.setting.SettingActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.prefs.AppPrefs;

@RunWith(AppTestRunner.class)
public class LoginTest {

    @Test
    public void codeLoginFromMineTabShowsTheUserAndLogoutClearsIt() throws Exception {
        // setup() takes the screen through create, start and resume; the controller is kept so its
        // lifecycle can be driven later in the test.
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        LaunchApp.awaitModel(main);
        main.<BottomNavigationView>findViewById(R.id.mainPage_bottomMenu).setSelectedItemId(R.id.mainPage_bottomUser);
        LaunchApp.await("the Mine tab", () -> Steps.shown(main).contains("登录/注册"));
        Steps.click(main, R.id.personCenter_tv_loginName);
        // getNextStartedActivity removes the intent from the queue, so it is read once and reused
        // both to open the login screen and for receiveResult.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        // Stopped as Android would stop it when the login screen covers it.
        mainCtl.pause().stop();
        LoginActivity login = Steps.open(LoginActivity.class, started);
        Steps.type(login, R.id.codeFastLogin_et_account, "13800000001");
        Steps.clickRight(login, R.id.codeFastLogin_et_code);
        // A countdown value on screen shows the code request went through before the code is
        // typed.
        LaunchApp.await("the code's countdown", () -> Steps.shown(login).contains("59"));
        Steps.type(login, R.id.codeFastLogin_et_code, "123456");
        Steps.click(login, R.id.codeFastLogin_cb_agreement);
        Steps.click(login, R.id.codeFastLogin_btn_login);
        Steps.loggedIn(login, "13800000001");
        // The result is delivered before restart().resume(), the same order as Android, where
        // onActivityResult runs before onResume.
        shadowOf(main).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        mainCtl.restart().resume();
        LaunchApp.await("the user on the Mine tab", () -> Steps.shown(main).contains("小明"));

        Steps.click(main, R.id.personCenter_tv_setting);
        started = shadowOf(main).getNextStartedActivity();
        mainCtl.pause().stop();
        SettingActivity setting = Steps.open(SettingActivity.class, started);
        Steps.click(setting, R.id.setting_btn_exit);
        // Confirms the logout in the dialog that the exit button opens.
        Steps.clickInDialog("退出");
        LaunchApp.await("the settings closed", setting::isFinishing);
        assertFalse(AppPrefs.INSTANCE.isLogin());
        shadowOf(main).receiveResult(started, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        mainCtl.restart().resume();
        LaunchApp.await("the Mine tab logged out", () -> Steps.shown(main).contains("登录/注册"));
    }

    @Test
    public void passwordLoginReturnsTheAccount() throws Exception {
        LoginActivity login = Steps.passwordLogin("13800000002", "secret88");
        assertEquals("小红", shadowOf(login).getResultIntent().getStringExtra("loginName"));
        // The password login is expected to store that account's id in the prefs.
        assertEquals(1002, AppPrefs.INSTANCE.getUserId());
    }

    @Test
    public void weChatLoginThroughTheSignInSdk() throws Exception {
        // Set before the login screen opens and cleared in finally, so it does not reach later
        // tests.
        System.setProperty("umeng.WEIXIN.uid", "wx-union-1001");
        try {
            LoginActivity login = Steps.open(LoginActivity.class, new Intent());
            Steps.click(login, R.id.login_iv_third_wechat);
            Steps.loggedIn(login, "wx-union-1001");
            assertEquals("小明", shadowOf(login).getResultIntent().getStringExtra("loginName"));
            assertEquals(1001, AppPrefs.INSTANCE.getUserId());
        } finally {
            System.clearProperty("umeng.WEIXIN.uid");
        }
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        // No code is requested on this screen; a code typed straight in is expected to be refused.
        LoginActivity login = Steps.open(LoginActivity.class, new Intent());
        Steps.type(login, R.id.codeFastLogin_et_account, "13800000001");
        Steps.type(login, R.id.codeFastLogin_et_code, "654321");
        Steps.click(login, R.id.codeFastLogin_cb_agreement);
        Steps.click(login, R.id.codeFastLogin_btn_login);
        LaunchApp.awaitToast("验证码错误");
        // Both parts must be false: the screen stays open and the prefs are not marked logged in.
        assertFalse(login.isFinishing() || AppPrefs.INSTANCE.isLogin());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = Steps.open(LoginActivity.class, new Intent());
        // Switches the login screen to its password form.
        Steps.click(login, R.id.codeFastLogin_tv_changePwd);
        Steps.type(login, R.id.pwdLogin_et_account, "13800000002");
        Steps.type(login, R.id.pwdLogin_et_password, "secret99");
        Steps.click(login, R.id.pwdLogin_btn_login);
        LaunchApp.awaitToast("账号或密码错误");
        assertFalse(login.isFinishing() || AppPrefs.INSTANCE.isLogin());
    }
}
