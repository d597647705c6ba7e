/*
 * Starts the app in a fixed order: the parent onCreate, then the subclass hook initApp, then
 * publishing the instance, then registering a NetStateChangeReceiver for connectivity broadcasts.
 * Static access goes through getInstance, which throws while instance is unset, or
 * getInstanceOrNull, which returns null in that case.
 */
package com.cydalia.common.base;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.cydalia.WccApplication;
import com.cydalia.common.NetStateChangeReceiver;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedList;

/**
 * Base application that keeps a static handle to itself and a list of activities that
 * finishAllActivities closes. It extends the old generation's application (WccApplication, itself
 * the oldest one's WccConstant), whose onCreate runs first.
 */
public abstract class BaseApplication extends WccApplication {

    public static BaseApplication instance;
    public final LinkedList<Activity> activities = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();

        // initApp runs before instance is assigned, so inside it getInstance throws and
        // getInstanceOrNull returns null.
        initApp();

        instance = this;
        // The filter holds only the connectivity action, so the receiver is called for each
        // connectivity broadcast.
        registerReceiver(new NetStateChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public abstract BaseApplication initApp();

    /**
     * 结束所有的Activity
     */
    public final void finishAllActivities() {
        // clear() after the loop drops every reference, including activities whose finish has not
        // completed yet.
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    public static final class Companion {
        public Companion() {
        }

        public final BaseApplication getInstance() {
            BaseApplication application = BaseApplication.getInstanceOrNull();
            if (application == null) {
                // Raises UninitializedPropertyAccessException naming "instance"; the throw null
                // after it is never reached and only closes the branch for Java's flow analysis.
                Intrinsics.throwUninitializedPropertyAccessException("instance");
                throw null;
            }
            return application;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);

    public static final BaseApplication getInstance() {
        return Companion.getInstance();
    }

    // 直接返回实例字段，尚未初始化时为 null
    public static final BaseApplication getInstanceOrNull() {
        return instance;
    }
}
