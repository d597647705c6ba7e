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

import app.api.config.RetrofitFactory;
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
 * it is emptied before each test, and so is the rest of the app's process-wide state (ConfigManager's
 * remote config, the HTTP client's session cookies, the file provider's roots, the toast ToastUtil
 * reuses, the old generation's data provider, report manager, database, camera and device state):
 * every test starts as a fresh install, logged out, with no config yet.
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
            com.cydalia.datacenter.WccReportManager.free();
            DataBaseHelper.Destroy();
            com.cydalia.datacenter.CityDataHelper.Destroy();
            // and so is the scanner's camera
            com.cydalia.scan.CameraManager.free();
            // and the upload managers, whose chains (the chat's unread poll, say) an earlier test's screens started
            com.cydalia.upload.UploadManager.Release();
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
                // the old generation's device state: this test's application, no last fix or city
                com.cydalia.util.HardWare.free();
                for (String name : new String[] {"context", "curLocation", "locationCity"}) {
                    Field last = com.cydalia.util.HardWare.class.getDeclaredField(name);
                    last.setAccessible(true);
                    last.set(null, "context".equals(name) ? RuntimeEnvironment.getApplication() : null);
                }
                // the roots of the app's file provider, which androidx keeps from the first test's folders
                Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
                roots.setAccessible(true);
                ((java.util.Map<?, ?>) roots.get(null)).clear();
                // the session cookies that the app's one HTTP client keeps in memory
                if (RetrofitFactory.okHttpClientLazy.isInitialized()) {
                    Object jar = RetrofitFactory.INSTANCE.getOkHttpClient().cookieJar();
                    Field cache = jar.getClass().getDeclaredField("cache");
                    Field cookies = cache.getType().getDeclaredField("cookies");
                    cache.setAccessible(true);
                    cookies.setAccessible(true);
                    ((java.util.Map<?, ?>) cookies.get(cache.get(jar))).clear();
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            ConfigManager.instance.configElementInfo = null;
            ConfigManager.instance.adConfig = null;
            // the toast the app reuses was made on an earlier test's application, where it would show
            app.common.util.ToastUtil.toast = null;
            // ScreenUtil reads the screen once a process: it does so here, on a test's main thread, not in an earlier
            // test's device report still running into Robolectric's reset, where it found no display and stayed failed
            app.common.util.ScreenUtil.INSTANCE.getScreenWidth();
            super.beforeTest(method);
        }

        /**
         * Lets the old generation's background work that the test started (AsyncTasks on AsyncTaskManager's
         * pools or AsyncTask's own, the endless image download loop aside, and the oldest layer's settings
         * retrieval, whose thread writes into the settings of the screen opened last) end before Robolectric
         * resets the main looper, so none posts or writes into the next test's; the pools stay, as globalInit
         * makes them once.
         * After 60 s it goes on, printing what still runs.
         */
        @Override
        public void afterTest(Method method) {
            java.util.List<Object> pools = new java.util.ArrayList<>(java.util.Arrays.asList(android.os.AsyncTask.THREAD_POOL_EXECUTOR));
            try {
                for (Field field : com.cydalia.AsyncTaskManager.class.getDeclaredFields()) {
                    field.setAccessible(true);
                    pools.add(field.get(null));
                }
                for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(10)) {
                    java.util.List<String> running = new java.util.ArrayList<>();
                    Thread.getAllStackTraces().forEach((thread, stack) -> {
                        String frames = java.util.Arrays.toString(stack);
                        if ((frames.contains("AsyncTask") || frames.contains("MenuService.retrieve")) && !frames.contains("invokeDownloadManager")) running.add(thread + " " + frames);
                    });
                    if (running.isEmpty() && pools.stream().noneMatch(p -> p instanceof java.util.concurrent.ThreadPoolExecutor
                            && !((java.util.concurrent.ThreadPoolExecutor) p).getQueue().isEmpty())) break;
                    if (System.currentTimeMillis() > end) {
                        System.out.println("==== still running after " + method.getName() + ": " + running);
                        break;
                    }
                }
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            super.afterTest(method);
        }
    }
}
