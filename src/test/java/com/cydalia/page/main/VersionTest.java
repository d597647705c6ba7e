/*
 * start makes the app look like an install of 4.9.0 and launches the main screen. One test accepts
 * the update offer and expects an ACTION_VIEW install intent and exactly one downloaded APK under
 * files/apk. The other test declines and expects no offer at the next start. install sets the
 * version name in the shadow package manager and also in the value DeviceInfo2 already holds. The
 * @After step puts 5.0.0 back.
 */
package com.cydalia.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.common.util.DeviceInfo2;

/** An install of V4.9.0 against a server whose newest version is V5.0.0. */
@RunWith(AppTestRunner.class)
public class VersionTest {

    @After
    public void reinstallTheBuiltVersion() throws Exception {
        // Without this reset, later tests in the same process would keep seeing the older version
        // and would get the offer dialog.
        install("5.0.0");
    }

    @Test
    public void anOlderInstallIsOfferedTheNewVersionAndDownloadsItsApk() throws Exception {
        start();
        LaunchApp.await("the new version offered", () -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        String shown = LaunchApp.texts(offer.getWindow().getDecorView());
        assertTrue(shown, shown.contains("发现新版本") && shown.contains("全新比价与快递查询"));

        offer.findViewById(R.id.tvDialogConfirm).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent[] asked = new Intent[1];
        // Each poll drains every started intent and keeps only an ACTION_VIEW one, since other
        // activities may be started too. The one-element array lets the lambda hand the intent
        // out.
        LaunchApp.await("the APK downloaded and its install asked", () -> {
            for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
                if (Intent.ACTION_VIEW.equals(started.getAction())) asked[0] = started;
            }
            return asked[0] != null;
        });
        Intent install = asked[0];
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Exactly one file must sit in filesDir/apk after the download.
        File[] saved = new File(app.getFilesDir(), "apk").listFiles();
        assertEquals(1, saved.length);
        File apk = saved[0];
        // The expected file name is the version, a dash, one or more digits, then .apk.
        assertTrue(apk.getName(), apk.getName().matches("V5\\.0\\.0-\\d+\\.apk"));
        // The saved APK is opened as a zip, and its version.txt entry must start with the version
        // line.
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8").startsWith("V5.0.0\n"));
        }
    }

    @Test
    public void aVersionPutOffIsNotOfferedAgain() throws Exception {
        start();
        LaunchApp.await("the new version offered", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogCancel).performClick();
        // reset clears the remembered latest dialog, so the null check below sees only dialogs
        // from the second start.
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    static Activity start() throws Exception {
        install("4.9.0");
        return LaunchApp.main();
    }

    /**
     * The installed version name. The app reads it once per process (DeviceInfo2), and all tests
     * share one, so the test also sets it where the app keeps what it read.
     */
    static void install(String versionName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
        // DeviceInfo2 keeps the value it read in a static delegate object. Writing that object's
        // _value field through reflection makes the app see the new name without reading the
        // package info again.
        Field delegate = DeviceInfo2.class.getDeclaredField("appVersionName$delegate");
        delegate.setAccessible(true);
        Object lazy = delegate.get(null);
        Field value = lazy.getClass().getDeclaredField("_value");
        value.setAccessible(true);
        value.set(lazy, versionName);
    }
}
