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
        Activity main = drive(app);
        awaitModel(main);
        print(main, "loaded");
    }

    /**
     * Follows the start from the launcher, making the user's first-start taps as each is asked, until
     * the main screen is open; returns it.
     */
    public static Activity drive(Application app) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        print(activity, null);
        while (!activity.getClass().getName().equals("com.cydalia.page.main.MainActivity")) {
            Activity current = activity;
            await("the next step of the start on " + current.getClass().getSimpleName(), () -> screen(current) != null
                    || agreement() != null || pendingPermissions(app, current) != null || shown(current, "boot_btn_enter") != null);
            if (screen(current) != null) {
                Intent next = shadowOf(current).getNextStartedActivity();
                activity = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                print(activity, null);
            } else if (agreement() != null) {
                clickText(agreement().getWindow().getDecorView(), "同意");
                print(current, "privacy terms agreed");
            } else if (pendingPermissions(app, current) != null) {
                org.robolectric.shadows.ShadowActivity.PermissionsRequest request = pendingPermissions(app, current);
                String[] asked = request.requestedPermissions;
                shadowOf(app).grantPermissions(asked);
                current.onRequestPermissionsResult(request.requestCode, asked, new int[asked.length]);
                print(current, "permissions granted " + java.util.Arrays.toString(asked));
            } else {
                shown(current, "boot_btn_enter").performClick();
                print(current, "boot page entered");
            }
        }
        return activity;
    }

    /** The next screen the activity started, passing over intents for other apps. */
    private static Intent screen(Activity activity) {
        while (shadowOf(activity).peekNextStartedActivity() != null && shadowOf(activity).peekNextStartedActivity().getComponent() == null) {
            System.out.println("==== started outside the app: " + shadowOf(activity).getNextStartedActivity());
        }
        return shadowOf(activity).peekNextStartedActivity();
    }

    private static Dialog agreement() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains("同意\n") ? dialog : null;
    }

    private static org.robolectric.shadows.ShadowActivity.PermissionsRequest pendingPermissions(Application app, Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        return request != null && app.checkSelfPermission(request.requestedPermissions[0]) != android.content.pm.PackageManager.PERMISSION_GRANTED
                ? request : null;
    }

    private static View shown(Activity activity, String id) {
        View view = activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
        return view != null && view.isShown() && !activity.isFinishing() ? view : null;
    }

    /** Runs the main looper until the condition holds; fails, naming what was awaited, after 60 s. */
    public static void await(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("still waiting for " + what);
        }
    }

    /**
     * As await, the main looper's clock going on as the time waited does (what the screens post for
     * later, such as a page's load 100 ms after its tab is chosen, runs in its time).
     */
    public static void awaitInTime(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("still waiting for " + what);
        }
    }

    /** Waits until the work that the screen's view model (its viewModel property) started is done, and its results are delivered. */
    public static void awaitModel(Activity screen) throws Exception {
        Class<?> type = screen.getClass();
        while (java.util.Arrays.stream(type.getDeclaredMethods()).noneMatch(m -> m.getName().equals("getViewModel"))) type = type.getSuperclass();
        java.lang.reflect.Method getter = type.getDeclaredMethod("getViewModel");
        getter.setAccessible(true);
        androidx.lifecycle.ViewModel model = (androidx.lifecycle.ViewModel) getter.invoke(screen);
        kotlinx.coroutines.Job work = kotlinx.coroutines.JobKt.getJob(androidx.lifecycle.ViewModelKt.getViewModelScope(model).getCoroutineContext());
        await(screen.getClass().getSimpleName() + "'s work done", () -> !work.getChildren().iterator().hasNext());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast with the text (shown since the test began). */
    public static void awaitToast(String text) throws InterruptedException {
        await("toast " + text, () -> org.robolectric.shadows.ShadowToast.showedToast(text));
    }

    /** A tap on the view, and what it posted to the main looper run (a redraw of a list, say). */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger's tap at the middle of the view, through its window, as the user's reaches it (the page scrolled to the
     * view first, where it scrolls), and what it posted run.
     */
    public static void touch(Activity page, View view) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = page.getWindow().getDecorView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap, through the window, on the page's view of that id. */
    public static void touch(Activity page, int id) {
        touch(page, page.findViewById(id));
    }

    /** A finger's tap, through the window, on the view that shows the text. */
    public static void touch(Activity page, String text) {
        View view = OldShop.find(page.getWindow().getDecorView(), text);
        org.junit.Assert.assertNotNull(text + " shown", view);
        touch(page, view);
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

    public static void print(Activity activity, String event) {
        System.out.println("==== " + (event != null ? event + ": " : "") + activity.getClass().getName());
        dump(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- dialog");
            dump(dialog.getWindow().getDecorView(), "");
        }
    }

    /** Opens a screen by its intent, as Android does, and runs what its start posted to the main looper. */
    public static <T extends Activity> T open(Class<T> page, Intent intent) {
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the new main screen and waits until it has loaded and applied the server's configuration. */
    public static com.cydalia.page.main.MainActivity main() throws Exception {
        com.cydalia.page.main.MainActivity main = open(com.cydalia.page.main.MainActivity.class, new Intent());
        awaitModel(main);
        return main;
    }

    /** Opens the screen that the given one starts next, checking that it is the expected one. */
    public static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
        await(expected.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    /** Taps the first row of a list that shows the text, once the list shows it. */
    public static void row(Activity page, int list, String text) throws Exception {
        androidx.recyclerview.widget.RecyclerView rv = page.findViewById(list);
        View[] hit = new View[1];
        await("a row with " + text + " in the list", () -> {
            for (int i = 0; i < rv.getChildCount() && hit[0] == null; i++) {
                if (texts(rv.getChildAt(i)).contains(text)) hit[0] = rv.getChildAt(i);
            }
            return hit[0] != null;
        });
        hit[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
