package com.cydalia.oldest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cydalia.CydaLiaActivity;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.TipsActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps of the oldest layer's tests: its main screen on a phone with a SIM, rows, fields and dialogs. */
final class OldestSteps {
    private OldestSteps() {
    }

    /** The phone (permission to read its state granted, a SIM in it) and the oldest main screen, past the tips of a first start. */
    static CydaLiaActivity home() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("865123000000017");
        shadowOf(tm).setSubscriberId("460001234567017");
        CydaLiaActivity home = LaunchApp.open(CydaLiaActivity.class, new Intent(app, CydaLiaActivity.class));
        Intent tips = shadowOf(home).peekNextStartedActivity();
        if (tips != null && tips.getComponent().getClassName().equals(TipsActivity.class.getName())) {
            shadowOf(home).getNextStartedActivity();
        }
        return home;
    }

    /** Taps the row of a list, once its adapter holds it. */
    static void row(Activity page, int list, int position) throws Exception {
        ListView rows = page.findViewById(list);
        LaunchApp.await("row " + position, () -> rows.getAdapter() != null && rows.getAdapter().getCount() > position);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, rows.getItemIdAtPosition(position));
        LaunchApp.await("the row's work", () -> true);
    }

    static void type(Activity page, int field, String text) {
        ((EditText) page.findViewById(field)).setText(text);
    }

    static void tap(Activity page, int id) {
        LaunchApp.tap(page.findViewById(id));
    }

    /** Types into the field that asks for it by its hint. */
    static void type(Activity page, String hint, String text) {
        EditText field = field(page.getWindow().getDecorView(), hint);
        assertNotNull("a field asking " + hint, field);
        field.setText(text);
    }

    private static EditText field(View v, String hint) {
        if (v instanceof EditText && v.isShown() && hint.contentEquals(String.valueOf(((EditText) v).getHint()))) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = field(((ViewGroup) v).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the button that shows the word. */
    static void tap(Activity page, String word) {
        assertTrue(word + " shown and taken", LaunchApp.clickText(page.getWindow().getDecorView(), word));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog showing the text, once it shows. */
    static Dialog dialog(String text) throws Exception {
        LaunchApp.await("a dialog with " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && LaunchApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the button of the showing dialog. */
    static void answer(String text, String button) throws Exception {
        Dialog dialog = dialog(text);
        LaunchApp.clickText(dialog.getWindow().getDecorView(), button);
        LaunchApp.await("the answer's work", () -> true);
    }

    /** Runs the main looper's later work, in its time, until the condition holds. */
    static void awaitLater(String what, java.util.function.BooleanSupplier done) throws Exception {
        LaunchApp.await(what, () -> {
            shadowOf(android.os.Looper.getMainLooper()).runToNextTask();
            return done.getAsBoolean();
        });
    }

    /** The addresses that the steps ask for, as the network sees them. */
    static String asked(org.junit.function.ThrowingRunnable steps) throws Throwable {
        java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        asked(asked, steps);
        return String.join("\n", asked);
    }

    /** Runs the steps with each address they ask for, as the network sees it, added to asked as it goes. */
    static void asked(java.util.List<String> asked, org.junit.function.ThrowingRunnable steps) throws Throwable {
        java.net.ProxySelector network = java.net.ProxySelector.getDefault();
        java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
            @Override
            public java.util.List<java.net.Proxy> select(java.net.URI uri) {
                asked.add(uri.toString());
                return network.select(uri);
            }

            @Override
            public void connectFailed(java.net.URI uri, java.net.SocketAddress address, java.io.IOException e) {
            }
        });
        try {
            steps.run();
        } finally {
            java.net.ProxySelector.setDefault(network);
        }
    }

    /** An SD card in the phone, with room on it. */
    static void sdCard() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    /** The page that the row opens in the start screen's web view, as the server answers it. */
    static String page(Activity from, int list, int position) throws Exception {
        row(from, list, position);
        return page(shadowOf(from).getNextStartedActivity());
    }

    /** The page that the start screen, as started, shows. */
    static String page(Intent started) throws Exception {
        assertTrue(started.toString(), started.getComponent().getClassName().equals(com.cydalia.StartupActivity.class.getName()));
        return page(started.getStringExtra("cur_url"));
    }

    static String page(String url) throws Exception {
        return new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Taps the row of the dialog's list. */
    static void row(android.app.Dialog dialog, int position) throws Exception {
        ListView rows = dialog.findViewById(R.id.ListShared);
        LaunchApp.await("row " + position, () -> rows.getAdapter() != null && rows.getAdapter().getCount() > position);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        LaunchApp.await("the row's work", () -> true);
    }
}
