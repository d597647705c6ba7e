package com.cydalia.oldest;

import static com.cydalia.oldest.OldestSteps.tap;
import static com.cydalia.oldest.OldestSteps.toast;
import static com.cydalia.oldest.OldestSteps.type;
import static org.junit.Assert.assertTrue;

import com.cydalia.AccountActivity;
import com.cydalia.CydaLiaActivity;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.WccLoginActivity;
import com.cydalia.WccUserCenterActivity;
import com.cydalia.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The oldest layer's account: log in from the user centre, with another account, the details, the password, the sync. */
@RunWith(AppTestRunner.class)
public class OldestAccountTest {

    /** The user centre's first row asks a signed-out user to log in; the account shows the user. */
    static AccountActivity login(String phone, String password) throws Exception {
        CydaLiaActivity home = OldestSteps.home();
        OldestSteps.row(home, android.R.id.list, 4);
        WccUserCenterActivity centre = (WccUserCenterActivity) LaunchApp.next(home, WccUserCenterActivity.class);
        OldestSteps.row(centre, R.id.usercenter_list, 0);
        WccLoginActivity login = (WccLoginActivity) LaunchApp.next(centre, WccLoginActivity.class);
        type(login, R.id.edit_username, phone);
        type(login, R.id.edit_password, password);
        tap(login, R.id.wccloginBtnLogin);
        AccountActivity account = (AccountActivity) LaunchApp.next(login, AccountActivity.class);
        LaunchApp.await("the user's points", () -> LaunchApp.texts(account.getWindow().getDecorView()).contains("积分"));
        return account;
    }

    @Test
    public void userCentreLogsInWithPhoneAndPassword() throws Exception {
        AccountActivity account = login("13800000001", "pass1234");
        toast("登录成功:1001");
        String shown = LaunchApp.texts(account.getWindow().getDecorView());
        assertTrue(shown, shown.contains("小明") && shown.contains("120\n积分") && shown.contains("北京市") && shown.contains("2\n关注"));
    }

    @Test
    public void loginRefusesEmptyFieldsAnUnknownUserAndAWrongPassword() throws Exception {
        WccLoginActivity login = LaunchApp.open(WccLoginActivity.class, new android.content.Intent());
        tap(login, R.id.wccloginBtnLogin);
        toast("用户名或密码不能为空");
        type(login, R.id.edit_username, "13800000099");
        type(login, R.id.edit_password, "pass1234");
        tap(login, R.id.wccloginBtnLogin);
        toast("用户不存在，请先注册");
        type(login, R.id.edit_username, "13800000001");
        type(login, R.id.edit_password, "wrong99");
        tap(login, R.id.wccloginBtnLogin);
        toast("密码错误，请重新输入");
    }
}
