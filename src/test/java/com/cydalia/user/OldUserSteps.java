package com.cydalia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.datacenter.WccConfigure;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Steps of the old generation's user tests: signing in on the old login screen, the shown texts. */
public final class OldUserSteps {

    private OldUserSteps() {
    }

    /** Signs the user in on the old login screen, as the account tab opens it. */
    public static void login(String phone, String password) throws Exception {
        Activity login = Robolectric.buildActivity(WccLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WccLoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.wccloginBtnLogin).performClick();
        // logged in as this phone's user, not as one logged in before
        LaunchApp.await("login of " + phone, () -> phone.equals(WccConfigure.getUserPhoneNumber(login)));
    }

    /** The texts of the dialog shown last, or "" when none shows. */
    public static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? LaunchApp.texts(d.getWindow().getDecorView()) : "";
    }

    public static void clickDialog(String button) {
        assertTrue(button + " in " + dialog(), LaunchApp.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button));
    }

    /** The screen that from started, opened by its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The items a list shows (its headers and footers left out). */
    public static <T> List<T> rows(AdapterView<?> list, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (type.isInstance(list.getAdapter().getItem(i))) out.add(type.cast(list.getAdapter().getItem(i)));
        }
        return out;
    }

    /** The items of the type of every list under root. */
    public static <T> List<T> rows(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (root instanceof AdapterView) out.addAll(rows((AdapterView<?>) root, type));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(rows(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** The first view of the type under root that shows (or the first, on a view not yet shown). */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && (root.isShown() || !root.isAttachedToWindow())) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The page a web view of the old screens (HtmlTextView) shows last, "" before any. */
    public static String html(WebView page) {
        String url = shadowOf(page).getLastLoadedUrl();
        try {
            return url == null ? "" : new String(Files.readAllBytes(Paths.get(Uri.parse(url).getPath())), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static String texts(Activity a) {
        return LaunchApp.texts(a.getWindow().getDecorView());
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue(a.getResources().getResourceEntryName(id) + " shown", v != null && v.isShown());
        v.performClick();
    }

    /** The actions of the points (or growth values) record of the shown tab. */
    public static String records(Activity points) {
        ExpandableListView list = OldUserSteps.find(points.findViewById(R.id.fL_content), ExpandableListView.class);
        StringBuilder out = new StringBuilder();
        for (int g = 0; list != null && list.isShown() && g < list.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                out.append(((ScoreHistInfo.ScoreRecord) list.getExpandableListAdapter().getChild(g, c)).getAction()).append('\n');
            }
        }
        return out.toString();
    }
}
