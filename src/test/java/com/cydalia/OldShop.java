/*
 * Steps for tests of the older screens, built on LaunchApp's view-tree walks and waits. Screens
 * are built through Robolectric's activity controller. Every wait here goes through until, which
 * advances the main looper's clock as it waits so work posted for later runs on time. The finders
 * walk the view tree depth first, skip any view that is not VISIBLE together with its children,
 * and return the first match. tap climbs from the matched text to the nearest view that answers
 * taps. The state the steps share is Robolectric's: the latest dialog, the latest toast and each
 * shadow activity's queue of started intents.
 */
package com.cydalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cydalia.datacenter.WccConfigure;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps of the old shop's tests: a signed-in user of the stub server, screens opened and read. */
public final class OldShop {
    /**
     * Only static steps; no instances.
     */
    private OldShop() {
    }

    /**
     * The Robolectric application, used as the context for intents and the stored user id.
     */
    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs the stub server's user in, as the old login leaves it (1001 小明, 1002 小红). */
    public static void login(String userId) {
        WccConfigure.setUserId(app(), userId);
    }

    public static Intent intent(Class<? extends Activity> page) {
        return new Intent(app(), page);
    }

    /**
     * setup() carries the screen through create, start and resume and makes it visible. The
     * controller is returned so a test can later pause, stop or restart it. Unlike LaunchApp.open,
     * the main looper is not idled here, so what the screen posts while starting runs only at the
     * next wait.
     */
    public static <T extends Activity> ActivityController<T> start(Class<T> page, Intent intent) {
        return Robolectric.buildActivity(page, intent).setup();
    }

    /**
     * Returns just the activity; the controller is dropped.
     */
    public static <T extends Activity> T open(Class<T> page, Intent intent) {
        return start(page, intent).get();
    }

    /**
     * The whole window's text, one line per visible, non-empty TextView.
     */
    public static String texts(Activity a) {
        return LaunchApp.texts(a.getWindow().getDecorView());
    }

    /**
     * Each round runs the main looper through 20 ms of its clock and then sleeps 20 ms of real
     * time. A load posted 100 ms ahead therefore runs after about five rounds. An AssertionError
     * naming what is awaited is thrown after 60 s of real time.
     */
    public static void until(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        LaunchApp.awaitInTime(what, done);
    }

    public static void await(Activity a, String text) throws InterruptedException {
        // A substring of the joined window text is enough, so part of a longer label counts as
        // found.
        until("\"" + text + "\" on " + a.getClass().getSimpleName(), () -> texts(a).contains(text));
    }

    public static void awaitToast(String text) throws InterruptedException {
        // Only the latest toast is compared, and it must equal the text exactly. A matching toast
        // followed by another one is not found, whereas LaunchApp.awaitToast accepts any toast
        // shown since the test began.
        until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen the given one started, checked to be the expected one. */
    public static Intent next(Activity from, Class<? extends Activity> expected) throws InterruptedException {
        // peek leaves the intent queued while waiting; getNextStartedActivity then takes it off,
        // so a second call waits for the following start. The intent is returned unopened.
        until(expected.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Only the most recent dialog is checked, and it must be showing.
     */
    public static Dialog awaitDialog(String text) throws InterruptedException {
        until("dialog " + text, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && LaunchApp.texts(d.getWindow().getDecorView()).contains(text);
        });
        return ShadowDialog.getLatestDialog();
    }

    public static void click(Activity a, String text) {
        // The first shown TextView whose whole text matches is clicked by itself, without climbing
        // to a parent. The step fails when nothing matches or when that view has no click
        // listener, since performClick then returns false.
        Assert.assertTrue("\"" + text + "\" to tap on " + a.getClass().getSimpleName(), LaunchApp.clickText(a.getWindow().getDecorView(), text));
    }

    /** Taps the row or button that shows the text: the text's nearest view that answers taps. */
    public static void tap(Activity a, String text) throws InterruptedException {
        tap(a.getWindow().getDecorView(), text);
    }

    /** Taps the row or button under root that shows the text, once it shows, as tap(Activity, String) does on a page. */
    public static void tap(View root, String text) throws InterruptedException {
        until("\"" + text + "\" on " + root.getContext().getClass().getSimpleName(), () -> find(root, text) != null);
        View v = find(root, text);
        // Climbs the parents until one has a click listener. For example, a label inside a row
        // layout that has a listener causes the row to be clicked.
        while (v != null && !v.hasOnClickListeners()) {
            // Rows of an AdapterView usually have no listener of their own. The item click is sent
            // through the list, so its item listener receives the row's position and id.
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                Assert.assertTrue("\"" + text + "\" taps", list.performItemClick(v, position, list.getItemIdAtPosition(position)));
                return;
            }
            // The decor view's parent is not a View, so the climb ends with null and the assertion
            // below fails.
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        Assert.assertNotNull("\"" + text + "\" answers taps", v);
        Assert.assertTrue("\"" + text + "\" taps", v.performClick());
    }

    /**
     * Matches the whole text exactly (contentEquals), not a part of it.
     */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Picks the row showing the text in the latest dialog's list. */
    public static void pick(String text) throws InterruptedException {
        Dialog d = awaitDialog(text);
        // The first ListView found under the dialog's decor view is used.
        android.widget.ListView list = listIn(d.getWindow().getDecorView());
        Assert.assertNotNull("a list in the dialog", list);
        // Items are compared through String.valueOf, so the row's toString must equal the text.
        // The child at index i is passed only when the list has that many children, otherwise
        // null. The position is also passed as the id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getChildCount() > i ? list.getChildAt(i) : null, i, i);
                return;
            }
        }
        Assert.fail(text + " not in the dialog's list");
    }

    /**
     * Returns the first ListView in depth-first order, whether or not it is shown.
     */
    public static android.widget.ListView listIn(View root) {
        if (root instanceof android.widget.ListView) return (android.widget.ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.widget.ListView l = listIn(((ViewGroup) root).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    public static void click(Dialog d, String text) {
        // Exact-text click inside the dialog's window, as click(Activity, String) does.
        Assert.assertTrue("\"" + text + "\" to tap in the dialog", LaunchApp.clickText(d.getWindow().getDecorView(), text));
    }

    /** The first shown view under root that is tagged with an object of the given class. */
    public static View tagged(View root, Class<?> tag) {
        // A hidden view hides its whole subtree, even one that is tagged.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (tag.isInstance(root.getTag())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = tagged(((ViewGroup) root).getChildAt(i), tag);
                if (v != null) return v;
            }
        }
        return null;
    }
}
