/*
 * Runs the password flows through the real screens. A forgotten password is reset by phone code
 * and leads to a logged-in main screen. A logged-in user changes the password first by phone code
 * and then by the old password, and the reset screen refuses a weak or mismatched password.
 * Accounts are first created by a code login, and the final password login proves that the last
 * change took effect.
 */
package com.cydalia.page.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.page.main.MainActivity;
import com.cydalia.page.setting.AccountSecurityActivity;
import com.cydalia.page.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.prefs.AppPrefs;

/** Passwords: find a forgotten one, change it by phone code and by the old one; the password rule. */
@RunWith(AppTestRunner.class)
public class PasswordTest {

    /**
     * Types the same password into both fields, so only the password rule can refuse it.
     */
    private static void newPassword(PwdResetActivity reset, String password) {
        Steps.type(reset, R.id.pwdReset_et_newPwd, password);
        Steps.type(reset, R.id.pwdRest_et_confirmPwd, password);
        Steps.click(reset, R.id.pwdReset_btn_reset);
    }

    /** Settings, then account and security, then change password. */
    private static ModifyPwdOrPhoneActivity openModify() throws Exception {
        SettingActivity setting = Steps.open(SettingActivity.class, new Intent());
        Steps.clickRow(setting, R.id.setting_security);
        AccountSecurityActivity security = Steps.next(setting, AccountSecurityActivity.class);
        Steps.clickRow(security, R.id.accountSecurity_modifyPwd);
        return Steps.next(security, ModifyPwdOrPhoneActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetByCodeAndLogsIn() throws Exception {
        // Creates the account by code login, then clears only the logged-in flag so that the login
        // screen can be reached again.
        Steps.codeLogin("13900000012");
        AppPrefs.INSTANCE.setLogin(false);
        LoginActivity login = Steps.open(LoginActivity.class, new Intent());
        Steps.click(login, R.id.codeFastLogin_tv_changePwd);
        Steps.type(login, R.id.pwdLogin_et_account, "13900000012");
        Steps.click(login, R.id.pwdLogin_tv_forgetPwd);
        AccountFindPwdActivity find = Steps.next(login, AccountFindPwdActivity.class);
        // No phone is typed on this screen; the only number entered is the one typed on the
        // password form before it.
        Steps.clickRight(find, R.id.phoneCode_et_code);
        Steps.type(find, R.id.phoneCode_et_code, "123456");
        Steps.click(find, R.id.phoneCode_btn_action);
        PwdResetActivity reset = Steps.next(find, PwdResetActivity.class);
        newPassword(reset, "abc123");
        Steps.clickInDialog("去登录");
        // The finished reset is expected to lead to the main screen with the user logged in.
        Steps.next(reset, MainActivity.class);
        assertTrue(AppPrefs.INSTANCE.isLogin());
        assertEquals("13900000012", AppPrefs.INSTANCE.getUserPhone());
    }

    @Test
    public void passwordIsChangedByCodeThenByTheOldOne() throws Exception {
        Steps.codeLogin("13900000013");
        ModifyPwdOrPhoneActivity modify = openModify();
        assertTrue(Steps.shown(modify), Steps.shown(modify).contains("*******0013"));
        Steps.click(modify, R.id.codeModify_btn_sendCode);
        // No button is tapped after the code is set; the reset screen is expected to start from
        // the text entry alone.
        modify.<EditText>findViewById(R.id.codeModify_codeInput).setText("123456");
        PwdResetActivity reset = Steps.next(modify, PwdResetActivity.class);
        newPassword(reset, "abc123");
        LaunchApp.await("the new password saved", reset::isFinishing);
        assertEquals("密码修改成功", Steps.toast());

        modify = openModify();
        // Switches to checking by the old password, which is typed into the password-login fields.
        Steps.click(modify, R.id.codeModify_tv_changeType);
        Steps.type(modify, R.id.pwdLogin_et_password, "abc123");
        Steps.click(modify, R.id.pwdLogin_btn_login);
        PwdResetActivity changed = Steps.next(modify, PwdResetActivity.class);
        newPassword(changed, "xyz789");
        LaunchApp.await("the second change saved", changed::isFinishing);
        assertEquals("密码修改成功", Steps.toast());

        AppPrefs.INSTANCE.setLogin(false);
        // Fails unless the second password is the one now in force.
        Steps.passwordLogin("13900000013", "xyz789");
    }

    @Test
    public void passwordOutsideTheRuleIsRefused() throws Exception {
        // Opens the reset screen directly, with the phone and code it is normally given as extras.
        Intent intent = new Intent().putExtra("phoneNum", "13800000001").putExtra("validateCode", "123456");
        PwdResetActivity reset = Steps.open(PwdResetActivity.class, intent);
        // A letters-only password is expected to be refused by the password rule.
        newPassword(reset, "abcdefg");
        LaunchApp.awaitToast("密码只能由字母和数字组成");
        // This pair follows the rule but differs in its last digit, so only the match check can
        // refuse it.
        Steps.type(reset, R.id.pwdReset_et_newPwd, "abc123");
        Steps.type(reset, R.id.pwdRest_et_confirmPwd, "abc124");
        Steps.click(reset, R.id.pwdReset_btn_reset);
        LaunchApp.awaitToast("两次输入的密码不一致");
        assertFalse(reset.isFinishing());
    }
}
