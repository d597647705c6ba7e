package com.cydalia;

import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import androidx.lifecycle.LiveData;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;

import app.config.ConfigManager;
import app.prefs.PreferenceDelegate;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.DataProvider;
import stubserver.StubServer;

/**
 * Robolectric runner of the app's tests: unless -Dapi.baseUrl names a running server, it starts the
 * stub server once per JVM and points the app at it through that property, which WccApp reads.
 * The device's ANDROID_ID, which every device has and Robolectric leaves unset, is given. The app's
 * preference store is a process-wide singleton that outlives Robolectric's per-test application, so
 * it is emptied before each test, and so are the process-wide remote config of ConfigManager and the
 * toast ToastUtil reuses: every test starts as a fresh install, logged out, with no config yet.
 * So is the old generation's DataProvider, which keeps the context it was first made with.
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
            // the old generation's data provider and database are process-wide singletons bound to
            // the first test's application: each test gets its own
            DataProvider.free();
            // the report manager keeps the database it was made with
            com.cydalia.datacenter.WccReportManager.free();
            DataBaseHelper.Destroy();
            try {
                Field data = LiveData.class.getDeclaredField("mData");
                Field version = LiveData.class.getDeclaredField("mVersion");
                Field notSet = LiveData.class.getDeclaredField("NOT_SET");
                data.setAccessible(true);
                version.setAccessible(true);
                notSet.setAccessible(true);
                for (Field field : ConfigManager.class.getFields()) {
                    if (field.get(ConfigManager.instance) instanceof LiveData) {
                        data.set(field.get(ConfigManager.instance), notSet.get(null));
                        version.setInt(field.get(ConfigManager.instance), -1);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            ConfigManager.instance.configElementInfo = null;
            ConfigManager.instance.adConfig = null;
            // the toast the app reuses was made on an earlier test's application, where it would show
            app.common.util.ToastUtil.toast = null;
            super.beforeTest(method);
        }
    }
}
