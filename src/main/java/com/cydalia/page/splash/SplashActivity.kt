/*
 * Runs the launch screen: a view model's UI state decides whether to explain the protocol, ask for
 * READ_PHONE_STATE, show a boot fragment or play a splash ad. Once the permission step ends,
 * whether the permission was granted or denied, proceedAfterPermission loads server data, reports
 * the start page, initializes SDKs and prepares the GDT splash object. For ads, loadAdConfig reads
 * a display time and an ordered list of sources. nextAdSource then tries CSJ or Tencent (GDT) in
 * turn, and each failure callback moves on to the next source. A coroutine timer, the skip button
 * and the ad exit callbacks all end in navigateToMain, which the isNavigated flag lets act only
 * once.
 */
package com.cydalia.page.splash

import android.Manifest
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import app.core.ads.config.csj.AdIds
import app.common.util.Logger
import app.prefs.AppPrefs
import app.config.launchElementByName
import app.config.ConfigManager
import app.core.debug.AdTestConfig
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.cydalia.R
import com.cydalia.WccApp
import com.cydalia.ads.AdsWrapper
import com.cydalia.common.base.BasePermissionActivity
import com.cydalia.net.model.config.AdConfig
import com.cydalia.net.model.config.AdSpace
import com.cydalia.net.model.config.Config
import com.cydalia.net.model.config.ConfigElementInfo
import com.cydalia.net.model.config.ElementTree
import com.cydalia.page.main.MainActivity
import com.cydalia.statistics.core.WccReportManager.Companion.ActionEnum
import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest
import kotlin.math.ceil

class SplashActivity : BasePermissionActivity<SplashViewModel>() {
    /**
     * Fallback timer started by switchAdOrStartMain; it is cancelled when an ad appears, so the
     * ad's own end callbacks decide when the screen closes.
     */
    private var splashJob: Job? = null
    /**
     * Created only in loadGdtAd; if it is still null, the safe call in fetchGdtSplash skips the
     * fetch, and only the timer ends the screen.
     */
    private var splashAd: SplashAD? = null
    private var startTree: ElementTree? = null
    private var ttAdNative: TTAdNative? = null
    private var adSpace: AdSpace? = null // 当前启动页广告属性
    /**
     * Entries named "source" from the ad space configs, kept in config order; each value names the
     * network to try.
     */
    private var adSources: List<Config>? = null
    /**
     * Set by the first navigateToMain call; the timer, the skip button and several ad callbacks
     * may all call it, and later calls return early.
     */
    private var isNavigated = false
    /**
     * Holds the latest value from ConfigManager.readyLiveData; navigateToMain reads it to choose
     * between finish() and launching MainActivity.
     */
    private var configReady = false

    // 默认3秒
    private var splashSeconds = 3
    /**
     * Position of the next source to try; nextAdSource post-increments it, so each source is
     * attempted at most once.
     */
    private var adSourceIndex: Int = 0

    private fun reportAd(
        platform: String,
        adPositionID: String,
        actionEnum: ActionEnum
    ) {
        // With no matching ad space, page id 0 is reported and the component id is null.
        val pageId = adSpace?.pageId ?: 0
        AdsWrapper.Companion.reportAd(
            platform,
            adPositionID,
            actionEnum,
            pageId,
            adSpace?.componentId,
            null
        )
    }

    private fun reportAdError(
        platform: String,
        adPositionID: String,
        actionEnum: ActionEnum,
        code: Int,
        msg: String
    ) {
        val pageId = adSpace?.pageId ?: 0
        // The error code is sent as a string, together with a fixed label saying the GDT splash ad
        // reported an error.
        AdsWrapper.Companion.reportAdError(
            platform,
            adPositionID,
            actionEnum,
            pageId,
            adSpace?.componentId,
            null,
            code.toString(),
            msg,
            "广点通开屏广告报错了"
        )
    }

    private val splashViewModel by lazy { getViewModel<SplashViewModel>() }

    fun skipSplash() {
        navigateToMain()
    }

    /**
     * Reached from both the grant and the denial paths, so startup continues without the
     * permission. bindStartTree must run before launchElementByName so that startTree is set.
     */
    private fun proceedAfterPermission() {
        splashViewModel.doGetServiceTime()
        splashViewModel.doRequestServicePrivacyInfo(false)
        bindStartTree(ConfigManager.getInstance().configElementInfo)
        val app = this.application
        startTree.launchElementByName(
            viewScope,
            ActionEnum.ACTION_VIEW,
            "",
            "",
            this
        )

        // 初始化第三方SDK
        if (app is WccApp) {
            app.initSDKConfig()
        }
        loadGdtAd()
        splashViewModel.checkPermissionStatus()
    }

    /**
     * EasyPermissions calls this method again after request 1001 is granted; if the permission is
     * still missing, it builds a request with rationale and button texts.
     */
    @AfterPermissionGranted(1001)
    private fun afterGetReadPhoneStatePermission() {
        val perms = Manifest.permission.READ_PHONE_STATE
        if (EasyPermissions.hasPermissions(this, perms)) {
            proceedAfterPermission()
        } else {
            val builder =
                PermissionRequest.Builder(this, 1001, perms)
            builder.setRationale("读取设备信息")
            builder.setPositiveButtonText("同意")
            builder.setNegativeButtonText("拒绝")

            EasyPermissions.requestPermissions(builder.build())
        }
    }

    override fun onViewReady() {
        splashViewModel.loadPrivacyInfo()
    }
    override fun initView() {
        vSkip.setOnClickListener {
            Logger.DEFAULT.verbose("", "vSkip", false)
            navigateToMain()
        }
        splash_tv_recommend.visibility = if (AppPrefs.INSTANCE.recommendOpen) View.VISIBLE else View.GONE
    }

    override fun initListener() {
        ConfigManager.getInstance().readyLiveData.observe(this, Observer<Boolean> {
            configReady = it
        })

        // The when branch picks only the first true flag, in the order protocol, permission, boot
        // page, ads, so each emission triggers one action.
        splashViewModel.uiState.observe(this, Observer<SplashViewModel.SplashUiModel> { state ->
            when {
                state.showProtocol -> explainPermission()
                state.showPermission -> requestReadPhoneStatePermission()
                state.showBootPage -> showBootFragment()
                state.showAds -> switchAdOrStartMain()
            }
        })
    }

    override fun initData() {}

    override fun getLayoutResId() = R.layout.activity_splash

    private fun loadGdtAd() {
        Logger.DEFAULT.warn("test信息", "开始加载广点通广告", false)
        if (splashAd == null) {
            // The listener is the lazy gdtListener, vSkip is handed to the SDK as the skip view,
            // and 5000 is the fetch delay passed to the SDK.
            splashAd = SplashAD(this, vSkip, "YOUR_GDT_POSITION_ID", gdtListener, 5000)
        }
    }

    private fun loadAdConfig(config: AdConfig?) {
        // Picks the first ad space named "start_start_show_ad". If the config is null or nothing
        // matches, splashSeconds stays 3 and adSources keeps its earlier value, null at start.
        adSpace = config?.adSpace?.firstOrNull { adSpace: AdSpace ->
            adSpace.name == "start_start_show_ad"
        }
        adSpace?.configs?.let { configs ->
            // 拿闪屏时间
            var splashSeconds = configs.firstOrNull { config: Config ->
                config.name == "showtime"
            }?.value
            // The local variable shadows the field, so this. is needed. A missing "showtime" entry
            // falls back to 3 seconds.
            this.splashSeconds = splashSeconds?.toInt() ?: 3
            // 拿广告源
            adSources = configs.filter { config: Config ->
                config.name == "source"
            }
        }
    }

    private fun showBootFragment() {
        // commitNow adds the fragment synchronously, so it is in place before the container
        // becomes visible.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.bootFrameLayout, BootFragment.newInstance())
            .commitNow()
        bootFrameLayout.isVisible = true
    }

    private val gdtListener by lazy {
        object : SplashADListener {
            override fun onADClicked() {
                Logger.DEFAULT.verbose("", "onADClicked", false)
                reportAd(
                    platform = "gdt",
                    adPositionID = "YOUR_GDT_POSITION_ID",
                    actionEnum = ActionEnum.ACTION_AD_CLICK
                )
            }

            override fun onADDismissed() {
                navigateToMain()
            }

            override fun onADExposure() {
                Logger.DEFAULT.verbose("", "onADExposure", false)
                reportAd(
                    platform = "gdt",
                    adPositionID = "YOUR_GDT_POSITION_ID",
                    actionEnum = ActionEnum.ACTION_AD_SHOW
                )
            }

            override fun onADLoaded(expiredTimestamp: Long) {
                Logger.DEFAULT.warn("test信息", "广点通onADLoaded", false)
                // Only when the test config is enabled does the SDK get the custom download
                // confirmation listener.
                if (AdTestConfig.isEnable) {
                    Logger.DEFAULT.warn("test信息", "进入到自定义广告下载范围内", false)
                    splashAd?.setDownloadConfirmListener(AdTestConfig.downloadConfirmListener)
                }
            }

            override fun onADPresent() {
                Logger.DEFAULT.verbose("test信息", "onADPresent", false)
                reportAd(
                    platform = "gdt",
                    adPositionID = "YOUR_GDT_POSITION_ID",
                    actionEnum = ActionEnum.ACTION_AD_REQUEST_SUCCESS
                )
                // The let wraps an Int, so the cancel always runs. Once the ad is showing, the
                // fallback timer stops and onADDismissed ends the screen.
                splashSeconds.let { splashJob?.cancel() }
                // Stops the views from being touched after the activity is closing.
                if (isFinishing || isDestroyed) return
                ivSplash.isVisible = false
                ivStarting.isVisible = false
            }

            override fun onADTick(millisUntilFinished: Long) {
                // Rounds up: 2300 ms gives 2.3, shown as 3, so "0" never appears while time
                // remains.
                tvTime.text = ceil(millisUntilFinished / 1000.0).toInt().toString()
            }

            override fun onNoAD(error: AdError?) {
                Logger.DEFAULT.warn("test信息", "广点通没有广告信息," + "${error?.errorCode}," + "${error?.errorMsg}", false)
                error?.let { reportAdError(
                    platform = "gdt",
                    adPositionID = "YOUR_GDT_POSITION_ID",
                    actionEnum = ActionEnum.ACTION_AD_REQUEST_FALSE,
                    code = error.errorCode,
                    msg = error.errorMsg,
                ) }
                // Moves to the next source whether or not an error object was supplied.
                nextAdSource()

            }
        }
    }

    private val csjListener by lazy {
        object : TTAdNative.SplashAdListener {
            override fun onError(code: Int, message: String) {
                nextAdSource()
            }

            override fun onSplashAdLoad(ad: TTSplashAd?) {
                // A null ad is treated like a load failure.
                if (ad == null) {
                    nextAdSource()
                    return
                }

                reportAd(
                    platform = AdIds.platformName(),
                    adPositionID = AdIds.splashCodeId(),
                    actionEnum = ActionEnum.ACTION_AD_REQUEST_SUCCESS
                )
                skipView.isVisible = false
                val view = ad.splashView
                // Clears any earlier view before the CSJ splash view is added.
                flAdContainer.removeAllViews()
                flAdContainer.addView(view)
                ivSplash.isVisible = false
                ivStarting.isVisible = false
                // 设置SplashView的交互监听
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdClicked(view: View?, type: Int) {
                        reportAd(
                            platform = AdIds.platformName(),
                            adPositionID = AdIds.splashCodeId(),
                            actionEnum = ActionEnum.ACTION_AD_CLICK
                        )
                        navigateToMain()
                    }

                    override fun onAdShow(view: View?, type: Int) {
                        splashJob?.cancel()
                        reportAd(
                            platform = AdIds.platformName(),
                            adPositionID = AdIds.splashCodeId(),
                            actionEnum = ActionEnum.ACTION_AD_SHOW
                        )
                    }

                    override fun onAdSkip() {
                        Logger.DEFAULT.verbose("", "onAdSkip", false)
                        navigateToMain()
                    }

                    override fun onAdTimeOver() {
                        Logger.DEFAULT.verbose("", "onAdTimeOver", false)
                        navigateToMain()
                    }
                })
            }

            override fun onTimeout() {
                nextAdSource()
            }
        }
    }

    private fun bindStartTree(configInfo: ConfigElementInfo?) {
        // Uses the first tree whose pageName is "start_start"; if none matches, startTree keeps
        // its previous value.
        configInfo?.elementTree?.find {
            it.pageName == "start_start"
        }?.let {
            startTree = it
        }
    }

    /**
     * A denial takes the same path as a grant, so the missing permission does not block startup.
     */
    override fun onPermissionDenied(permission: String) {
        when (permission) {
            Manifest.permission.READ_PHONE_STATE -> {
                proceedAfterPermission()
            }
        }
    }

    override fun onPermissionAllowed(permission: String) {
        when (permission) {
            Manifest.permission.READ_PHONE_STATE -> {
                proceedAfterPermission()
            }
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        splashJob?.let {
            if (!it.isCancelled) {
                it.cancel()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Returning true consumes Back and Home, so these keys do nothing on the splash
            // screen.
            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME -> true
            else -> super.onKeyDown(keyCode, event)
        }
    }

    private fun fetchGdtSplash() {
        // Shows the ad area and the own skip view, and removes any view left by a previous source
        // before GDT renders into the container.
        clAd.isVisible = true
        skipView.isVisible = true
        flAdContainer.removeAllViews()
        reportAd(
            platform = "gdt",
            adPositionID = "YOUR_GDT_POSITION_ID",
            actionEnum = ActionEnum.ACTION_AD_REQUEST
        )
        Logger.DEFAULT.warn("test信息", "正式的开始加载广告", false)
        splashAd?.fetchAndShowIn(flAdContainer)
    }

    private fun fetchCsjSplash() {
        val app = application
        if (app is WccApp) {
            // Makes sure the CSJ SDK is initialized before getAdManager is called.
            app.initTTAdSdk()
        }
        try {
            val adSolt: AdSlot = AdSlot.Builder()
                .setCodeId(AdIds.splashCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build()
            ttAdNative = TTAdSdk.getAdManager().createAdNative(this)
            reportAd(
                platform = AdIds.platformName(),
                adPositionID = AdIds.splashCodeId(),
                actionEnum = ActionEnum.ACTION_AD_REQUEST
            )
            // 3000 is the load timeout given to the SDK; its timeout, error and null-ad callbacks
            // all advance to the next source.
            ttAdNative!!.loadSplashAd(adSolt, csjListener, 3000)
        } catch (e: Exception) {
            reportAd(
                platform = AdIds.platformName(),
                adPositionID = AdIds.splashCodeId(),
                actionEnum = ActionEnum.ACTION_AD_REQUEST_FALSE
            )
            nextAdSource()
        }
    }

    private fun requestReadPhoneStatePermission() {
        checkPermission(Manifest.permission.READ_PHONE_STATE, { proceedAfterPermission() }, null, false)
    }

    private fun explainPermission() {
        splashViewModel.showPermissionExplainDialog(this)
    }

    @Synchronized
    fun navigateToMain() {
        if (isNavigated) {
            return
        } else {
            isNavigated = true
        }
        splashJob?.cancel()
        if (configReady) {
            // 配置已经准备好，直接销毁启动页面
            finish()
        } else {
            MainActivity.launch(this)
        }
    }

    // 按配置顺序依次尝试广告源，全部失败后进入主页面
    private fun nextAdSource() {
        // Example: sources [csj, x, tencent]. Index 0 tries csj; if it fails, index 1 holds the
        // unknown "x" and recurses at once; index 2 tries tencent; if that fails, index 3 equals
        // the size and navigateToMain runs.
        if (adSources != null && adSources!!.isNotEmpty() && adSources!!.size > adSourceIndex) {
            Logger.DEFAULT.warn("test信息", "${adSources!![adSourceIndex].value.toString()}", false)
            // The index is incremented before the fetch starts, so a failure callback that
            // re-enters here already sees the next source.
            when (adSources?.get(adSourceIndex++)?.value) {
                "csj" -> {
                    fetchCsjSplash()
                }

                "tencent" -> {
                    fetchGdtSplash()
                }

                else -> {
                    nextAdSource()
                }
            }
        } else {
            navigateToMain()
        }
    }

    private fun switchAdOrStartMain() {
        loadAdConfig(ConfigManager.getInstance().adConfig)
        if (adSources != null && adSources!!.isNotEmpty()) {
            // Caps the total splash time: after splashSeconds the screen closes even if sources
            // are still loading. launch has already started the job, so start() has no further
            // effect.
            splashJob = viewScope.launch {
                delay(splashSeconds * 1000L)
                navigateToMain()
            }
            splashJob?.start()
            nextAdSource()
        } else {
            viewScope.launch {
                // Without ad sources the screen still waits: a time of 0 or less becomes 1 second,
                // and the default of 3 becomes 3000 ms.
                delay((if (splashSeconds > 0) splashSeconds else 1) * 1000L)
                navigateToMain()
            }
        }
    }
}
