package com.cydalia.page.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return LaunchApp.open(screen, intent);
    }

    /** Types text into an input field (a WccInputEditText or a plain EditText). */
    public static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        EditText et = v instanceof WccInputEditText ? ((WccInputEditText) v).getInputEt() : (EditText) v;
        et.setText(text);
    }

    /** Taps the text at the right of an input field ("get code"). */
    public static void clickRight(Activity a, int id) throws InterruptedException {
        TextView right = a.findViewById(id).findViewById(R.id.inputEt_tv_rightText);
        String before = right.getText().toString();
        right.performClick();
        LaunchApp.await("the code sent (its countdown shown)", () -> !before.contentEquals(right.getText()));
    }

    /** Taps a row of a settings list (a WccSettingInfoView). */
    public static void clickRow(Activity a, int id) {
        a.findViewById(id).findViewById(R.id.setting_parentLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the app's screen started last (by the given one), as Android does. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        Intent[] started = new Intent[1];
        LaunchApp.await(screen.getSimpleName() + " started from " + from.getClass().getSimpleName(), () -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null) {
                    started[0] = i;
                }
            }
            return started[0] != null;
        });
        assertEquals("from " + from.getClass().getSimpleName() + ", toast " + toast(), screen.getName(), started[0].getComponent().getClassName());
        return open(screen, started[0]);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a text in the dialog on screen. */
    public static void clickInDialog(String text) throws InterruptedException {
        LaunchApp.await("a dialog with " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && LaunchApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        assertTrue(text, LaunchApp.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        shadowOf(Looper.getMainLooper()).idle();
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
        click(login, R.id.codeFastLogin_cb_agreement);
        click(login, R.id.codeFastLogin_btn_login);
        loggedIn(login, phone);
        return login;
    }

    /** Logs in on the login screen with a password, as the user does before the other account jobs. */
    public static LoginActivity passwordLogin(String phone, String password) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.codeFastLogin_tv_changePwd);
        type(login, R.id.pwdLogin_et_account, phone);
        type(login, R.id.pwdLogin_et_password, password);
        click(login, R.id.pwdLogin_btn_login);
        loggedIn(login, phone);
        return login;
    }

    /** Waits until the login screen closes with the user logged in. */
    public static void loggedIn(LoginActivity login, String phone) throws InterruptedException {
        LaunchApp.await("logged in as " + phone, () -> login.isFinishing() && AppPrefs.INSTANCE.isLogin());
    }

}
