package com.cydalia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.datacenter.WccConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The old account tab and the user's own screens. */
@RunWith(AppTestRunner.class)
public class UserCentreTest {

    @Test
    public void accountTabShowsTheUserAndLogsOut() throws Exception {
        OldUserSteps.login("13800000001", "pass1234");
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        OldUserSteps.click(main, R.id.main_usercenter);
        LaunchApp.await("the user's name", () -> OldUserSteps.texts(main).contains("小明"));
        OldUserSteps.click(main, R.id.btn_account_quit);
        LaunchApp.await("the login row", () -> main.findViewById(R.id.lL_account_infonotlogin).isShown());
        assertFalse(WccConfigure.getIsUserLogin(main));
        assertFalse(main.findViewById(R.id.lL_loginInfo).isShown());
    }

    @Test
    public void registersANewPhoneAndIsSignedIn() throws Exception {
        Activity login = Robolectric.buildActivity(WccLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText("13700000001");
        OldUserSteps.click(login, R.id.tv_register);
        Activity register = OldUserSteps.next(login, WccRegisterActivityNew.class);
        OldUserSteps.click(register, R.id.btn_getcheckcode);
        LaunchApp.await("the code sent", () -> !register.findViewById(R.id.btn_getcheckcode).isEnabled());
        ((EditText) register.findViewById(R.id.et_check)).setText("123456");
        ((EditText) register.findViewById(R.id.et_pwd)).setText("newpass1");
        OldUserSteps.click(register, R.id.btn_register);
        LaunchApp.await("the welcome", () -> OldUserSteps.dialog().contains("注册成功"));
        OldUserSteps.clickDialog("确定");
        LaunchApp.await("signed in", () -> register.isFinishing() && WccConfigure.getIsUserLogin(register));
        assertEquals("13700000001", WccConfigure.getUserPhoneNumber(register));
    }

    @Test
    public void aRegisteredPhoneCannotRegisterAgain() throws Exception {
        Activity register = Robolectric.buildActivity(WccRegisterActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), WccRegisterActivityNew.class).putExtra("phone", "13800000002")).setup().get();
        OldUserSteps.click(register, R.id.btn_getcheckcode);
        LaunchApp.await("the refusal", () -> OldUserSteps.dialog().contains("已注册"));
        assertTrue(register.findViewById(R.id.btn_getcheckcode).isEnabled());
    }

    @Test
    public void forgottenPasswordOfAnUnknownPhoneTurnsToRegisterThenResets() throws Exception {
        Activity register = resetPassword("13700000002");
        LaunchApp.await("the offer to register", () -> OldUserSteps.dialog().contains("尚未注册"));
        OldUserSteps.clickDialog("注册");
        LaunchApp.await("the code step", () -> register.findViewById(R.id.lL_check).isShown());
        ((EditText) register.findViewById(R.id.et_check)).setText("123456");
        OldUserSteps.click(register, R.id.btn_check_next);
        LaunchApp.await("the password step", () -> register.findViewById(R.id.lL_pwd).isShown());
        ((EditText) register.findViewById(R.id.et_pwd_first)).setText("first111");
        OldUserSteps.click(register, R.id.btn_pwd_submit);
        LaunchApp.await("the welcome", () -> OldUserSteps.dialog().contains("注册成功"));

        Activity reset = resetPassword("13700000002");
        LaunchApp.await("the code step", () -> reset.findViewById(R.id.lL_check).isShown());
        ((EditText) reset.findViewById(R.id.et_check)).setText("654321");
        OldUserSteps.click(reset, R.id.btn_check_next);
        LaunchApp.await("the wrong code", () -> OldUserSteps.dialog().contains("验证码错误"));
        ((EditText) reset.findViewById(R.id.et_check)).setText("123456");
        OldUserSteps.click(reset, R.id.btn_check_next);
        LaunchApp.await("the password step", () -> reset.findViewById(R.id.lL_pwd).isShown());
        ((EditText) reset.findViewById(R.id.et_pwd_first)).setText("second22");
        OldUserSteps.click(reset, R.id.btn_pwd_submit);
        LaunchApp.await("the reset", () -> OldUserSteps.dialog().contains("密码已重设"));
        OldUserSteps.clickDialog("确定");
        LaunchApp.await("signed in with the new password", () -> WccConfigure.getIsUserLogin(reset));
    }

    /** The forgotten-password screen, as the login screen opens it, past its phone step. */
    private static Activity resetPassword(String phone) throws Exception {
        Activity login = Robolectric.buildActivity(WccLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText(phone);
        OldUserSteps.click(login, R.id.tv_forgetpwd);
        Activity register = OldUserSteps.next(login, WccRegisterActivity.class);
        OldUserSteps.click(register, R.id.btn_phone_next);
        return register;
    }
}
