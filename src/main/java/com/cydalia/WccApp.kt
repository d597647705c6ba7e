/*
 * Starts Koin with two modules when the app initializes, after an optional base URL override from
 * a system property. It initializes the ad SDK on request and records which activities are open.
 * It also shows the splash screen on return to the foreground after a long enough time in the
 * background. Flags make repeated init and registration calls do nothing.
 */
package com.cydalia

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import app.api.config.ApiConfig
import app.di.AppModule
import app.di.AppModule2
import app.prefs.AppPrefs
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.cydalia.common.base.BaseApplication
import com.cydalia.page.splash.SplashActivity
import org.koin.core.context.startKoin
import org.koin.dsl.module

/**
 * 应用入口：启动依赖注入，按需初始化第三方 SDK，并跟踪页面的前后台切换
 */
class WccApp : BaseApplication() {

    private var sdkReady = false
    private var ttAdReady = false
    private var callbacksRegistered = false
    private var startedCount = 0

    override fun initApp(): BaseApplication {
        // 接口地址可由系统属性 api.baseUrl 指向其他服务器
        System.getProperty("api.baseUrl")?.let { ApiConfig.baseUrl = it }
        startKoin {
            modules(listOf(module { AppModule.INSTANCE.invoke(this) }, module { AppModule2.INSTANCE.invoke(this) }))
        }
        return this
    }

    /** 用户同意隐私政策后初始化第三方 SDK，只做一次 */
    fun initSDKConfig() {
        // The flag is set first, so any later call returns here.
        if (sdkReady) return
        sdkReady = true
        initTTAdSdk()
    }

    /** 主页面就绪后初始化应用配置 */
    fun initAppConfig() {
    }

    fun initTTAdSdk() {
        if (ttAdReady) return
        ttAdReady = true
        TTAdSdk.init(this)
    }

    /** 记录打开的页面；应用在后台超过唤醒时间(分钟)后回到前台时再显示启动页 */
    fun registerLifecycleCallbacks() {
        // Registering twice would count each start and stop twice, so the second call returns
        // here.
        if (callbacksRegistered) return
        callbacksRegistered = true
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                val backgroundTime = AppPrefs.INSTANCE.appBackgroundTime
                // A move of the started count from 0 to 1 means the app came back to the
                // foreground. For example, with a wakeUpTime of 5 the limit is 300000 ms, so a
                // return 400000 ms after the last stop opens the splash screen. A time of 0 means
                // the app was never backgrounded, so nothing happens.
                if (startedCount++ == 0 && backgroundTime > 0 && activity !is SplashActivity &&
                    System.currentTimeMillis() - backgroundTime > AppPrefs.INSTANCE.wakeUpTime * 60_000L
                ) {
                    activity.startActivity(Intent(activity, SplashActivity::class.java))
                }
            }

            override fun onActivityStopped(activity: Activity) {
                // The last started activity stopping means the app went to the background.
                if (--startedCount == 0) {
                    AppPrefs.INSTANCE.appBackgroundTime = System.currentTimeMillis()
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
}
