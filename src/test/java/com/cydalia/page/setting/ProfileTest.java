package com.cydalia.page.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.page.account.LoginActivity;
import com.cydalia.page.account.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import app.api.config.RetrofitFactory;
import app.picker.image.selector.ImageSelectorActivity;
import app.prefs.AppPrefs;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** The profile on the settings screen: name, sex, birthday and avatar; an expired session. */
@RunWith(AppTestRunner.class)
public class ProfileTest {

    @Test
    public void nameSexAndBirthdayAreSaved() throws Exception {
        Steps.codeLogin("13900000015");
        SettingActivity setting = Steps.open(SettingActivity.class, new Intent());
        assertTrue(Steps.shown(setting), Steps.shown(setting).contains("用户0015"));

        Steps.clickRow(setting, R.id.setting_accountName, 300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.<EditText>findViewById(R.id.dialogPerson_et_name).setText("阿明");
        dialog.findViewById(R.id.dialogPerson_btn_modify_name).performClick();
        LaunchApp.idle(1500);
        assertEquals("修改成功", Steps.toast());

        Steps.clickRow(setting, R.id.setting_sex, 300);
        Steps.clickInDialog("女", 1500);

        Steps.clickRow(setting, R.id.setting_birthday, 300);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 4, 20);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        LaunchApp.idle(1500);

        setting = Steps.open(SettingActivity.class, new Intent());
        String shown = Steps.shown(setting);
        assertTrue(shown, shown.contains("阿明") && shown.contains("女") && shown.contains("1990-05-20"));
    }

    @Test
    public void avatarIsPickedAndUploaded() throws Exception {
        Steps.codeLogin("13900000015");
        File image = File.createTempFile("avatar", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        Files.write(image.toPath(), bytes);

        SettingActivity setting = Steps.open(SettingActivity.class, new Intent());
        Steps.click(setting, R.id.setting_layout_head, 0);
        Intent pickIntent = shadowOf(setting).getNextStartedActivityForResult().intent;
        ImageSelectorActivity picker = Steps.open(ImageSelectorActivity.class, pickIntent);
        Intent chooser = shadowOf(picker).getNextStartedActivity();
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(setting).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        LaunchApp.idle(2500);

        assertEquals("修改成功", Steps.toast());
        String key = AppPrefs.INSTANCE.getHeadImg();
        assertTrue(key, key.startsWith("avatar/"));
        try (InputStream in = new URL(System.getProperty("api.baseUrl") + "oss/" + key).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void expiredSessionAsksToLogInAgain() throws Exception {
        Steps.codeLogin("13800000001");
        // the server no longer knows the session the app holds
        HttpUrl base = HttpUrl.get(System.getProperty("api.baseUrl"));
        RetrofitFactory.INSTANCE.getOkHttpClient().cookieJar().saveFromResponse(base,
                Collections.singletonList(Cookie.parse(base, "session=expired; Path=/")));

        SettingActivity setting = Steps.open(SettingActivity.class, new Intent());
        LaunchApp.idle(1000);
        assertEquals("登录已失效，请重新登录", Steps.toast());
        assertFalse(AppPrefs.INSTANCE.isLogin());
        Steps.next(setting, LoginActivity.class);
    }
}
