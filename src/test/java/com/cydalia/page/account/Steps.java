package com.cydalia.page.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.common.view.WccInputEditText;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.prefs.AppPrefs;

/** A user's steps on the account screens, shared by the account and setting tests. */
public final class Steps {
    private Steps() {
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        return LaunchApp.open(screen, intent, 1000);
    }

    /** Types text into an input field (a WccInputEditText or a plain EditText). */
    public static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        EditText et = v instanceof WccInputEditText ? ((WccInputEditText) v).getInputEt() : (EditText) v;
        et.setText(text);
    }

    /** Taps the text at the right of an input field ("get code"). */
    public static void clickRight(Activity a, int id) {
        a.findViewById(id).findViewById(R.id.inputEt_tv_rightText).performClick();
    }

    /** Taps a row of a settings list (a WccSettingInfoView). */
    public static void clickRow(Activity a, int id, long idleMs) throws InterruptedException {
        a.findViewById(id).findViewById(R.id.setting_parentLayout).performClick();
        LaunchApp.idle(idleMs);
    }

    /** Opens the app's screen started last (by the given one), as Android does. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        Intent started = null;
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null) {
                started = i;
            }
        }
        assertEquals("from " + from.getClass().getSimpleName() + ", toast " + toast(), screen.getName(), started.getComponent().getClassName());
        return open(screen, started);
    }

    public static void click(Activity a, int id, long idleMs) throws InterruptedException {
        a.findViewById(id).performClick();
        LaunchApp.idle(idleMs);
    }

    /** Taps a text in the dialog on screen. */
    public static void clickInDialog(String text, long idleMs) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text, LaunchApp.clickText(dialog.getWindow().getDecorView(), text));
        LaunchApp.idle(idleMs);
    }

    public static String shown(Activity a) {
        return LaunchApp.texts(a.getWindow().getDecorView());
    }

    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Logs in (or registers) on the login screen with a phone code, 123456 for the test phones. */
    public static LoginActivity codeLogin(String phone) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.codeFastLogin_et_account, phone);
        type(login, R.id.codeFastLogin_et_code, "123456");
        click(login, R.id.codeFastLogin_cb_agreement, 0);
        click(login, R.id.codeFastLogin_btn_login, 2000);
        assertTrue("logged in as " + phone + ", toast " + toast(), login.isFinishing() && AppPrefs.INSTANCE.isLogin());
        return login;
    }

    /** Logs in on the login screen with a password, as the user does before the other account jobs. */
    public static LoginActivity passwordLogin(String phone, String password) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.codeFastLogin_tv_changePwd, 300);
        type(login, R.id.pwdLogin_et_account, phone);
        type(login, R.id.pwdLogin_et_password, password);
        click(login, R.id.pwdLogin_btn_login, 2000);
        assertTrue("logged in as " + phone + ", toast " + toast(), login.isFinishing() && AppPrefs.INSTANCE.isLogin());
        return login;
    }
}
