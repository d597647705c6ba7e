/*
 * Tests the profile rows of the settings screen and the avatar upload from two entry points. pick
 * answers the picker that the screen just started with a small file and returns its bytes.
 * assertUploaded then fetches the stored avatar key from the server and compares it byte for byte.
 * The last test plants an expired session cookie to reach the logout path.
 */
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
import com.cydalia.page.main.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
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
        // Edits wait for the loaded profile so they are not overwritten when it arrives.
        LaunchApp.await("the profile", () -> Steps.shown(setting).contains("用户0015"));

        Steps.clickRow(setting, R.id.setting_accountName);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.<EditText>findViewById(R.id.dialogPerson_et_name).setText("阿明");
        dialog.findViewById(R.id.dialogPerson_btn_modify_name).performClick();
        LaunchApp.awaitToast("修改成功");

        Steps.clickRow(setting, R.id.setting_sex);
        Steps.clickInDialog("女");
        LaunchApp.await("the sex saved", () -> Steps.shown(setting).contains("女"));

        Steps.clickRow(setting, R.id.setting_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (1990, 4, 20) is 20 May 1990. The screen shows it
        // as 1990-5-20, while the reloaded profile shows the padded 1990-05-20.
        picker.updateDate(1990, 4, 20);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        LaunchApp.await("the birthday picked", () -> Steps.shown(setting).contains("1990-5-20"));
        // The screen is reopened only after this wait, so the new screen reads the profile after
        // all three edits.
        LaunchApp.awaitModel(setting);

        SettingActivity reopened = Steps.open(SettingActivity.class, new Intent());
        LaunchApp.await("the saved profile", () -> Steps.shown(reopened).contains("1990-05-20"));
        String shown = Steps.shown(reopened);
        assertTrue(shown, shown.contains("阿明") && shown.contains("女"));
    }

    /** A blank name is refused and the name dialog stays open for the name to be typed again. */
    @Test
    public void aBlankNameKeepsTheNameDialogOpen() throws Exception {
        Steps.codeLogin("13900000015");
        SettingActivity setting = Steps.open(SettingActivity.class, new Intent());
        Steps.clickRow(setting, R.id.setting_accountName);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.<EditText>findViewById(R.id.dialogPerson_et_name).setText(" ");
        dialog.findViewById(R.id.dialogPerson_btn_modify_name).performClick();
        LaunchApp.awaitToast("请输入昵称");
        // The refusal must leave the dialog showing, not dismissed.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void avatarIsPickedAndUploaded() throws Exception {
        Steps.codeLogin("13900000015");
        SettingActivity setting = Steps.open(SettingActivity.class, new Intent());
        Steps.click(setting, R.id.setting_layout_head);
        byte[] bytes = pick(setting);
        LaunchApp.awaitToast("修改成功");
        assertUploaded(bytes);
    }

    @Test
    public void avatarPickedFromTheMineTabsHeadImageIsUploaded() throws Exception {
        Steps.codeLogin("13900000015");
        MainActivity main = LaunchApp.main();
        main.<BottomNavigationView>findViewById(R.id.mainPage_bottomMenu).setSelectedItemId(R.id.mainPage_bottomUser);
        // the city page that a first start without a location opens is left unanswered
        LaunchApp.await("the city page asked for", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        // Cancelling the city page lets the Mine tab go on loading.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        LaunchApp.await("the Mine tab's head image", () -> main.findViewById(R.id.personCenter_iv_personHeadImg) != null);
        main.findViewById(R.id.personCenter_iv_personHeadImg).performClick();
        byte[] bytes = pick(main);
        LaunchApp.awaitToast("头像修改成功");
        assertUploaded(bytes);
    }

    /** The user picks a new image in the picker that the screen opened; returns the image's bytes. */
    private static byte[] pick(Activity screen) throws Exception {
        // The file starts with the eight-byte PNG signature and three more bytes; it is never
        // decoded, only uploaded and compared.
        File image = File.createTempFile("avatar", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        Files.write(image.toPath(), bytes);
        // The picker request is taken from the screen's for-result queue, so it must come after
        // the click that started it.
        Intent pickIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        ImageSelectorActivity picker = Steps.open(ImageSelectorActivity.class, pickIntent);
        Intent chooser = shadowOf(picker).getNextStartedActivity();
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The picker's answer goes back to the screen under its original request, as if the picker
        // had finished.
        shadowOf(screen).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return bytes;
    }

    /** The stored avatar key names the uploaded image on the server. */
    private static void assertUploaded(byte[] bytes) throws Exception {
        // The avatar key kept in the prefs must name an object under avatar/ that the server
        // returns with the same bytes.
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
        // The cookie for the API base replaces the session the login stored, so the next request
        // carries a session the server does not know.
        RetrofitFactory.INSTANCE.getOkHttpClient().cookieJar().saveFromResponse(base,
                Collections.singletonList(Cookie.parse(base, "session=expired; Path=/")));

        SettingActivity setting = Steps.open(SettingActivity.class, new Intent());
        LaunchApp.awaitToast("登录已失效，请重新登录");
        assertFalse(AppPrefs.INSTANCE.isLogin());
        // The screen must also start the login screen.
        Steps.next(setting, LoginActivity.class);
    }
}
