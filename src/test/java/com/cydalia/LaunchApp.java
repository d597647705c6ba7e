package com.cydalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * "Starts the app" under Robolectric: the real WccApp, the launcher activity of the manifest, the
 * stub server given by -Dapi.baseUrl (or one started in-process), and every screen it reaches
 * printed. The user's two taps of the first start (agree to the privacy terms, enter past the boot
 * page) are made for them. Not part of the suite (its name does not end in Test):
 *   mvn -q test -Dtest=LaunchApp -Dapi.baseUrl=http://127.0.0.1:8787/
 */
@RunWith(AppTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        drive(app);
    }

    /** Follows the start from the launcher for about fifteen seconds and returns the last screen. */
    public static Activity drive(Application app) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        print(activity, null);
        for (int step = 0; step < 30; step++) {
            idle(500);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                idle(3000);
                print(activity, null);
                continue;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && clickText(dialog.getWindow().getDecorView(), "同意")) {
                print(activity, "privacy terms agreed");
                continue;
            }
            org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && app.checkSelfPermission(request.requestedPermissions[0]) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
                print(activity, "permissions granted " + java.util.Arrays.toString(request.requestedPermissions));
                continue;
            }
            if (!activity.isFinishing() && clickId(activity, "boot_btn_enter")) {
                print(activity, "boot page entered");
            }
        }
        return activity;
    }

    public static void idle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds; fails, naming what was awaited, after 30 s. */
    public static void await(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("still waiting for " + what);
        }
    }

    public static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    public static boolean clickId(Activity activity, String name) {
        View view = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        return view != null && view.isShown() && view.performClick();
    }

    public static void print(Activity activity, String event) {
        System.out.println("==== " + (event != null ? event + ": " : "") + activity.getClass().getName());
        dump(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- dialog");
            dump(dialog.getWindow().getDecorView(), "");
        }
    }

    /** Opens a screen by its intent, as Android does, and lets it load. */
    public static Activity open(Class<? extends Activity> page, Intent intent) throws Exception {
        return open(page, intent, 2000);
    }

    /** Opens a screen by its intent and lets it load for the given time. */
    public static <T extends Activity> T open(Class<T> page, Intent intent, long idleMs) throws InterruptedException {
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        idle(idleMs);
        return activity;
    }

    /** Opens the screen that the given one started, checking that it is the expected one. */
    public static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    /** Taps the first row of a list that shows the text. */
    public static void row(Activity page, int list, String text) throws Exception {
        androidx.recyclerview.widget.RecyclerView rv = page.findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                rv.getChildAt(i).performClick();
                idle(500);
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts(rv));
    }

    /** The shown texts under a view, one per line. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    public static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
