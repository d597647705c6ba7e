package com.cydalia.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.HelpActivity;
import com.cydalia.LaunchApp;

import org.robolectric.Robolectric;

/** Steps of the brand parts' tests: screens opened by their intents, tabs and rows tapped, texts awaited. */
final class BrandSteps {
    private BrandSteps() {
    }

    /**
     * Lets the old generation's helpers start anew with this test's application, as after the
     * program's own exit (freeApplication): they keep the context they were first given.
     */
    static void fresh() throws Exception {
        ((com.cydalia.WccApplication) org.robolectric.RuntimeEnvironment.getApplication()).freeApplication();
        // the device's system context, which its activity groups start their tabs with
        Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
        thread.getClass().getMethod("getSystemContext").invoke(thread);
        java.lang.reflect.Field instance = BrandDataProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The intent that the old generation's action id opens, as its banners and menus make it. */
    static Intent action(int action, String id) {
        return BaseActivity.MakeAdvActionIntent(Robolectric.buildActivity(HelpActivity.class).get(), action, id);
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Opens the screen that the given one started, checking that it is the expected one. */
    static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
        started(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(expected.getSimpleName() + " started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /** Waits until the screen shows all the texts. */
    static String shows(Activity page, String... texts) throws InterruptedException {
        try {
            await(String.join(", ", texts) + " on " + page.getClass().getSimpleName(), () -> {
                String shown = LaunchApp.texts(page.getWindow().getDecorView());
                for (String t : texts) {
                    if (!shown.contains(t)) return false;
                }
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; it shows: " + LaunchApp.texts(page.getWindow().getDecorView()).replace('\n', '|'));
        }
        return LaunchApp.texts(page.getWindow().getDecorView());
    }

    /** Waits until the goods' banner shows a picture. */
    static void picture(Activity goods) throws InterruptedException {
        android.widget.ViewFlipper pictures = goods.findViewById(com.cydalia.R.id.goods_images_flipper);
        await("the goods' picture", () -> pictures.getChildCount() > 0 && pictures.getCurrentView().isShown()
                && ((android.widget.ImageView) ((ViewGroup) pictures.getCurrentView()).getChildAt(0)).getDrawable() != null);
    }

    /** Taps the shown text's nearest tappable view (a tab, a row, a button). */
    static void tap(Activity page, String text) throws InterruptedException {
        shows(page, text);
        if (!tap(page.getWindow().getDecorView(), text)) throw new AssertionError("nothing to tap at " + text);
    }

    private static boolean tap(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) return p.performClick();
                if (p.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) p.getParent();
                    int pos = list.getPositionForView(p);
                    return list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static void await(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        com.cydalia.LaunchApp.awaitInTime(what, done);
    }

    /** Waits for the toast that tells the text. */
    static void toast(String text) throws InterruptedException {
        await("the toast " + text, () -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the screen has started another, and returns that intent without taking it. */
    static Intent started(Activity page) throws InterruptedException {
        await("a screen started from " + page.getClass().getSimpleName(), () -> shadowOf(page).peekNextStartedActivity() != null);
        return shadowOf(page).peekNextStartedActivity();
    }
}
