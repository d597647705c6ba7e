/*
 * Drives the phone-binding flows through the real screens. A third-party sign-in is set off by
 * setting a per-platform uid system property around the sign-in tap. The bind screen it starts is
 * filled with a phone and the fixed code 123456, and its result is handed back to the login screen
 * by hand. The third test changes a logged-in user's phone after checking the old one, then logs
 * in with the new number to check that the account id is unchanged.
 */
package com.cydalia.page.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.prefs.AppPrefs;

/** New users and phones: a new third-party user binds a phone, an old account binds one, a phone is changed. */
@RunWith(AppTestRunner.class)
public class BindTest {

    /** Signs in with a platform app on the login screen; returns the bind screen it opens. */
    private static <T extends Activity> T thirdLogin(LoginActivity login, String platform, String uid, int button, Class<T> next) throws Exception {
        // The property is set only around the tap and cleared in finally, so a failing tap cannot
        // leave it for later tests in this JVM; Steps.next then checks that the started screen has
        // the expected class.
        System.setProperty("umeng." + platform + ".uid", uid);
        try {
            Steps.click(login, button);
        } finally {
            System.clearProperty("umeng." + platform + ".uid");
        }
        return Steps.next(login, next);
    }

    /**
     * The code is typed only after clickRight, which waits until the field's right-hand text has
     * changed.
     */
    private static void phoneAndCode(Activity a, int phoneId, int codeId, String phone) throws Exception {
        Steps.type(a, phoneId, phone);
        Steps.clickRight(a, codeId);
        Steps.type(a, codeId, "123456");
    }

    @Test
    public void newQqUserBindsAPhoneAndIsLoggedIn() throws Exception {
        LoginActivity login = Steps.open(LoginActivity.class, new Intent());
        BindPhoneActivity bind = thirdLogin(login, "QQ", "qq-2001", R.id.login_iv_third_qq, BindPhoneActivity.class);
        phoneAndCode(bind, R.id.codeFastLogin_et_account, R.id.codeFastLogin_et_code, "13800000003");
        Steps.click(bind, R.id.codeFastLogin_btn_login);
        LaunchApp.await("the phone bound", bind::isFinishing);

        // Robolectric does not route a finished screen's result back by itself, so it is handed to
        // the login screen here, with the bind screen's own start intent as the request.
        shadowOf(login).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        LaunchApp.await("the login screen closed", login::isFinishing);
        assertEquals("13800000003", AppPrefs.INSTANCE.getUserPhone());

        // the QQ account now logs in by itself
        AppPrefs.INSTANCE.setLogin(false);
        login = Steps.open(LoginActivity.class, new Intent());
        System.setProperty("umeng.QQ.uid", "qq-2001");
        try {
            Steps.click(login, R.id.login_iv_third_qq);
        } finally {
            System.clearProperty("umeng.QQ.uid");
        }
        // This time the same uid is expected to close the login screen with no bind screen; the
        // uid only labels the wait.
        Steps.loggedIn(login, "qq-2001");
    }

    @Test
    public void oldWeiboAccountBindsAPhone() throws Exception {
        LoginActivity login = Steps.open(LoginActivity.class, new Intent());
        OldAccountBindActivity bind = thirdLogin(login, "SINA", "weibo-1003", R.id.login_iv_third_sina, OldAccountBindActivity.class);
        phoneAndCode(bind, R.id.phoneCode_et_phone, R.id.phoneCode_et_code, "13900000009");
        Steps.click(bind, R.id.phoneCode_btn_action);
        LaunchApp.await("the old account bound", bind::isFinishing);

        shadowOf(login).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        LaunchApp.await("the login screen closed", login::isFinishing);
        assertEquals("老用户", shadowOf(login).getResultIntent().getStringExtra("loginName"));
        assertEquals("13900000009", AppPrefs.INSTANCE.getUserPhone());
    }

    @Test
    public void changePhoneAfterCheckingTheOldOne() throws Exception {
        Steps.codeLogin("13900000010");
        // Kept so the end of the test can show that the new phone reaches the same account, not a
        // new one.
        int user = AppPrefs.INSTANCE.getUserId();
        NewPhoneBindActivity change = Steps.open(NewPhoneBindActivity.class, new Intent());
        // The whole screen text is the failure message; the old phone is shown masked, ending in
        // its last four digits.
        assertTrue(Steps.shown(change), Steps.shown(change).contains("*******0010"));
        // Sending with the old phone's code still empty is expected to be refused with a toast.
        Steps.click(change, R.id.bindNewPhone_btn_send);
        LaunchApp.awaitToast("请输入验证码");

        Steps.clickRight(change, R.id.bindNewPhone_input_oldPhoneCode);
        Steps.type(change, R.id.bindNewPhone_input_oldPhoneCode, "123456");
        Steps.click(change, R.id.bindNewPhone_btn_send);
        LaunchApp.await("the new phone's fields", () -> change.findViewById(R.id.bindNewPhone_input_newPhone).isShown());
        phoneAndCode(change, R.id.bindNewPhone_input_newPhone, R.id.bindNewPhone_input_newPhoneCode, "13900000011");
        Steps.click(change, R.id.bindNewPhone_btn_change);
        LaunchApp.await("the phone changed", change::isFinishing);
        assertEquals("13900000011", AppPrefs.INSTANCE.getUserPhone());

        AppPrefs.INSTANCE.setLogin(false);
        Steps.codeLogin("13900000011");
        assertEquals(user, AppPrefs.INSTANCE.getUserId());
    }
}
