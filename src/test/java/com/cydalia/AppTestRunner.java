package com.cydalia;

import android.provider.Settings;

import java.lang.reflect.Method;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;

import app.prefs.PreferenceDelegate;
import stubserver.StubServer;

/**
 * Robolectric runner of the app's tests: unless -Dapi.baseUrl names a running server, it starts the
 * stub server once per JVM and points the app at it through that property, which WccApp reads.
 * The device's ANDROID_ID, which every device has and Robolectric leaves unset, is given. The app's
 * preference store is a process-wide singleton that outlives Robolectric's per-test application, so
 * it is emptied before each test: every test starts as a fresh install, logged out; so are the old
 * generation's data singletons.
 */
public class AppTestRunner extends RobolectricTestRunner {
    static {
        if (System.getProperty("api.baseUrl") == null) {
            System.setProperty("api.baseUrl", StubServer.start(0).baseUrl());
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return DeviceLifecycle.class;
    }

    public static class DeviceLifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "5e4f3981c0ffee01");
            PreferenceDelegate.Companion.getPreferences().edit().clear().commit();
            // the old generation's singletons hold the app and database of an earlier test: as in a
            // new process, they go (through the app's own free and destroy calls)
            com.cydalia.datacenter.DataProvider.free();
            com.cydalia.datacenter.WccReportManager.free();
            com.cydalia.datacenter.DataBaseHelper.Destroy();
            super.beforeTest(method);
        }
    }
}
