package com.cydalia.mart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.cydalia.LaunchApp;
import com.cydalia.WccApplication;

import org.robolectric.Robolectric;

/** Steps of the old generation's mart, bill, map and home tests. */
public class Steps {
    /** Starts a screen by its intent, as Android does. */
    public static <T extends Activity> T start(Class<T> page, Intent intent) {
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** A fragment hosted alone, as the old generation's screens host theirs (the old application's start first). */
    public static FragmentActivity host(Fragment page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ((WccApplication) host.getApplication()).globalInit();
        FrameLayout box = new FrameLayout(host);
        box.setId(View.generateViewId());
        host.setContentView(box);
        host.getSupportFragmentManager().beginTransaction().replace(box.getId(), page).commitAllowingStateLoss();
        return host;
    }

    /** The screen that from started, checked to be the expected one, started. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = started(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** The intent of the screen that from started last. */
    public static Intent started(Activity from) throws Exception {
        LaunchApp.await("a screen started by " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** The texts that page shows, once it shows the text awaited. */
    public static String shows(Activity page, String awaited) throws Exception {
        LaunchApp.await(awaited + " on " + page.getClass().getSimpleName(), () -> LaunchApp.texts(page.getWindow().getDecorView()).contains(awaited));
        return LaunchApp.texts(page.getWindow().getDecorView());
    }
}
