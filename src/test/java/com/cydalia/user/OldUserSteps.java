package com.cydalia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.datacenter.WccConfigure;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps of the old generation's user tests: signing in on the old login screen, the shown texts. */
final class OldUserSteps {

    private OldUserSteps() {
    }

    /** Signs the user in on the old login screen, as the account tab opens it. */
    static void login(String phone, String password) throws Exception {
        Activity login = Robolectric.buildActivity(WccLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WccLoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.wccloginBtnLogin).performClick();
        LaunchApp.await("login of " + phone, () -> WccConfigure.getIsUserLogin(login));
    }

    /** The texts of the dialog shown last, or "" when none shows. */
    static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? LaunchApp.texts(d.getWindow().getDecorView()) : "";
    }

    static void clickDialog(String button) {
        assertTrue(button + " in " + dialog(), LaunchApp.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button));
    }

    /** The screen that from started, opened by its intent. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The first view of the type under root. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String texts(Activity a) {
        return LaunchApp.texts(a.getWindow().getDecorView());
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue(a.getResources().getResourceEntryName(id) + " shown", v != null && v.isShown());
        v.performClick();
    }
}
