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

    private static void newPassword(PwdResetActivity reset, String password, long idleMs) throws Exception {
        Steps.type(reset, R.id.pwdReset_et_newPwd, password);
        Steps.type(reset, R.id.pwdRest_et_confirmPwd, password);
        Steps.click(reset, R.id.pwdReset_btn_reset, idleMs);
    }

    /** Settings, then account and security, then change password. */
    private static ModifyPwdOrPhoneActivity openModify() throws Exception {
        SettingActivity setting = Steps.open(SettingActivity.class, new Intent());
        Steps.clickRow(setting, R.id.setting_security, 0);
        AccountSecurityActivity security = Steps.next(setting, AccountSecurityActivity.class);
        Steps.clickRow(security, R.id.accountSecurity_modifyPwd, 0);
        return Steps.next(security, ModifyPwdOrPhoneActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetByCodeAndLogsIn() throws Exception {
        Steps.codeLogin("13900000012");
        AppPrefs.INSTANCE.setLogin(false);
        LoginActivity login = Steps.open(LoginActivity.class, new Intent());
        Steps.click(login, R.id.codeFastLogin_tv_changePwd, 300);
        Steps.type(login, R.id.pwdLogin_et_account, "13900000012");
        Steps.click(login, R.id.pwdLogin_tv_forgetPwd, 0);
        AccountFindPwdActivity find = Steps.next(login, AccountFindPwdActivity.class);
        Steps.clickRight(find, R.id.phoneCode_et_code);
        LaunchApp.idle(1500);
        Steps.type(find, R.id.phoneCode_et_code, "123456");
        Steps.click(find, R.id.phoneCode_btn_action, 1500);
        PwdResetActivity reset = Steps.next(find, PwdResetActivity.class);
        newPassword(reset, "abc123", 1500);
        Steps.clickInDialog("去登录", 2000);
        Steps.next(reset, MainActivity.class);
        assertTrue(AppPrefs.INSTANCE.isLogin());
        assertEquals("13900000012", AppPrefs.INSTANCE.getUserPhone());
    }

    @Test
    public void passwordIsChangedByCodeThenByTheOldOne() throws Exception {
        Steps.codeLogin("13900000013");
        ModifyPwdOrPhoneActivity modify = openModify();
        assertTrue(Steps.shown(modify), Steps.shown(modify).contains("*******0013"));
        Steps.click(modify, R.id.codeModify_btn_sendCode, 1500);
        modify.<EditText>findViewById(R.id.codeModify_codeInput).setText("123456");
        LaunchApp.idle(1500);
        PwdResetActivity reset = Steps.next(modify, PwdResetActivity.class);
        newPassword(reset, "abc123", 2000);
        assertEquals("密码修改成功", Steps.toast());
        assertTrue(reset.isFinishing());

        modify = openModify();
        Steps.click(modify, R.id.codeModify_tv_changeType, 300);
        Steps.type(modify, R.id.pwdLogin_et_password, "abc123");
        Steps.click(modify, R.id.pwdLogin_btn_login, 2000);
        reset = Steps.next(modify, PwdResetActivity.class);
        newPassword(reset, "xyz789", 2000);
        assertEquals("密码修改成功", Steps.toast());

        AppPrefs.INSTANCE.setLogin(false);
        Steps.passwordLogin("13900000013", "xyz789");
    }

    @Test
    public void passwordOutsideTheRuleIsRefused() throws Exception {
        Intent intent = new Intent().putExtra("phoneNum", "13800000001").putExtra("validateCode", "123456");
        PwdResetActivity reset = Steps.open(PwdResetActivity.class, intent);
        newPassword(reset, "abcdefg", 1000);
        assertEquals("密码只能由字母和数字组成", Steps.toast());
        Steps.type(reset, R.id.pwdReset_et_newPwd, "abc123");
        Steps.type(reset, R.id.pwdRest_et_confirmPwd, "abc124");
        Steps.click(reset, R.id.pwdReset_btn_reset, 1000);
        assertEquals("两次输入的密码不一致", Steps.toast());
        assertFalse(reset.isFinishing());
    }
}
