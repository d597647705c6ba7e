/*
 * Hosts the app's main screen: a bottom navigation bar whose tabs swap fragments inside a frame
 * layout, with one fragment kept per tab under a tag made from its menu id. A remote config tree
 * for the page "home_home" re-skins the tabs' titles and icons and replaces the middle scan item
 * with the separate ivScan button. The same tree, kept in elementTree, is passed to
 * launchElementByName on every tab or scan click. The view model's version data drives an upgrade
 * dialog, and the back key needs two presses within two seconds to end the process.
 */
package com.cydalia.page.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.MenuItem

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cydalia.R
import com.cydalia.WccApp
import com.cydalia.common.base.BaseDialog
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.common.base.BaseVMFragment
import com.cydalia.net.model.config.ConfigElementInfo
import com.cydalia.net.model.config.Element
import com.cydalia.net.model.config.ElementTree
import com.cydalia.net.model.config.VersionData
import com.cydalia.page.main.fragment.EntertainmentFragment
import com.cydalia.page.main.fragment.HistoryFragment
import com.cydalia.page.main.fragment.HomeFragment
import com.cydalia.page.main.fragment.MineFragment
import com.cydalia.page.main.model.MainViewModel
import com.cydalia.page.scan.generalscan.GeneralScanActivity
import com.cydalia.statistics.core.WccReportManager
import com.cydalia.utils.DownloadApkUtils

import app.config.ConfigManager
import app.config.launchElementByName
import app.common.util.ToastUtil
import app.image.ImageLoader
import app.prefs.AppPrefs

import kotlinx.android.synthetic.main.activity_main.*
import org.koin.androidx.viewmodel.ext.android.viewModel

import java.io.Serializable
import java.lang.ref.WeakReference
import kotlin.system.exitProcess

class MainActivity : BaseVMActivity<MainViewModel>() {
    private val viewModel: MainViewModel by viewModel()
    /**
     * Time of the last back press that showed the exit toast. Because it starts at 0, the first
     * press is always far outside the window and only shows the toast.
     */
    private var lastBackPressTime = 0L
    /**
     * Window in milliseconds for the second back press. For example, presses at 1000 and 2500 are
     * 1500 apart, which is under 2000, so the app exits.
     */
    private val doubleBackIntervalMillis = 2000
    /**
     * Stays null until applyConfig finds a "home_home" tree. Click handlers call
     * launchElementByName on it even while it is null.
     */
    private var elementTree: ElementTree? = null
    /**
     * Last tab selected other than Scan. It is -1 until onViewReady records Home.
     */
    private var selectedTabId: Int = -1

    /**
     * Maps menu ids to the element names reported on a tab click. An id missing from the map is
     * reported as an empty name.
     */
    private val bottomTabIds = mapOf(
        R.id.mainPage_bottomHome to "home_home_bottomtab_bottomhomepage",
        R.id.mainPage_history to "home_home_bottomtab_history",
        R.id.mainPage_bottomScan to "home_home_bottomtab_scan",
        R.id.mainPage_bottomJoy to "home_home_bottomtab_bottomjoy",
        R.id.mainPage_bottomUser to "home_home_bottomtab_bottomuser",
    )

    override fun getLayoutResId(): Int = R.layout.activity_main

    override fun onViewReady() {
        // Home is the default tab
        mainPage_bottomMenu.selectedItemId = R.id.mainPage_bottomHome
        // Recording Home lets the listener's early return treat a reselect of Home as a no-op, and
        // gives Scan a tab to point back to.
        selectedTabId = mainPage_bottomMenu.selectedItemId

        // Applies whatever config is already cached, which may be null. Later changes arrive
        // through the observer set in initListener.
        applyConfig(ConfigManager.getInstance().getHomeLiveData().value)
        viewModel.doGetMainConfigInfo()

        if (application is WccApp) {
            (application as WccApp).initAppConfig()
        }
    }

    override fun initData() {
        mainPage_bottomMenu.setOnNavigationItemSelectedListener {
            // Reselecting the current tab returns true without touching fragments or reporting a
            // click.
            if (selectedTabId == it.itemId) {
                return@setOnNavigationItemSelectedListener true
            }
            // The tag is the menu id as text. Finding an existing fragment by this tag keeps one
            // instance per tab across switches.
            val tag = it.itemId.toString()
            val mBeginTransaction = supportFragmentManager.beginTransaction()
            // Scan adds no fragment, so the other fragments are not hidden and the current tab
            // stays on screen.
            if (it.itemId != R.id.mainPage_bottomScan) {
                viewModel.hideFragments(mBeginTransaction, supportFragmentManager.fragments)
            }
            if (supportFragmentManager.findFragmentByTag(tag) != null) {
                val fragment = supportFragmentManager.findFragmentByTag(tag)!!
                mBeginTransaction.show(fragment)
                // Capping an existing fragment at RESUMED lets it resume again after the view
                // model hides it.
                mBeginTransaction.setMaxLifecycle(fragment,  Lifecycle.State.RESUMED)
            } else {
                // Scan falls into the empty else branch, so for it the transaction only carries
                // the hides done earlier, which Scan skips.
                var fragment: BaseVMFragment<*>? = null
                when (it.itemId) {
                    R.id.mainPage_bottomHome -> // 首页
                        fragment = HomeFragment()
                    R.id.mainPage_history -> // 历史
                        fragment = HistoryFragment()
                    R.id.mainPage_bottomUser -> // 个人中心
                        fragment = MineFragment()
                    R.id.mainPage_bottomJoy -> // 高兴
                        fragment = EntertainmentFragment()
                    else -> {}
                }
                if (fragment != null) {
                    mBeginTransaction.add(R.id.mainPage_frameLayout, fragment, tag)
                    mBeginTransaction.setMaxLifecycle(fragment,  Lifecycle.State.RESUMED)
                }
            }
            // Runs for every new selection, Scan included, before the commit.
            elementTree.launchElementByName(
                lifecycleScope,
                WccReportManager.Companion.ActionEnum.ACTION_CLICK,
                "home_home_bottomtab",
                bottomTabIds[it.itemId] ?: "",
                this@MainActivity,
            )
            mBeginTransaction.commit()
            // Scan never becomes selectedTabId. The menu is pointed back at the last content tab
            // so the highlight stays there.
            if (it.itemId == R.id.mainPage_bottomScan) {
                // Keep the previously selected tab checked.
                mainPage_bottomMenu.selectedItemId = selectedTabId
            } else {
                selectedTabId = it.itemId
            }
            return@setOnNavigationItemSelectedListener true
        }

        ivScan.setOnClickListener {
            // Reports the scan element and passes a callback that starts the scan screen with the
            // spm string it is given.
            elementTree.launchElementByName(
                lifecycleScope,
                WccReportManager.Companion.ActionEnum.ACTION_CLICK,
                "home_home_bottomtab",
                "home_home_bottomtab_scan",
                this@MainActivity,
                { spm: String ->
                    this.startGeneralScan(spm)
                }
            )
        }
    }

    override fun initView() {
        // Clearing the tint list lets the remote bitmaps show in their own colors instead of the
        // bar's tint.
        mainPage_bottomMenu.itemIconTintList = null
        mainPage_frameLayout.removeAllViews()
    }

    override fun initListener() {
        // Each config emission re-applies titles and icons, so a later config replaces the icons
        // loaded earlier.
        ConfigManager.getInstance().getHomeLiveData().observe(this) { cfg ->
            applyConfig(cfg)
        }

        // Each emission of version data opens a new upgrade dialog.
        viewModel.getVersionLiveData().observe(this) { versionData ->
            showVersionDialog(versionData)
        }
    }

    private fun applyConfig(cfg: ConfigElementInfo?) {
        // Only the first tree named "home_home" is used, and only its "home_home_bottomtab"
        // component. If no tree matches, elementTree keeps its previous value and no tab changes.
        cfg?.elementTree?.firstOrNull { it.pageName == "home_home" }?.also { tree ->
            elementTree = tree
            val tabComponent = tree.components?.firstOrNull { it.componentName == "home_home_bottomtab" }
            tabComponent?.elements?.forEach { element ->
                applyTabElement(element)
            }
        }
    }

    private fun applyTabElement(element: Element) {
        // Element names map to fixed menu positions 0 to 4, with Scan at 2. Names not listed here
        // are ignored.
        when (element.elementName) {
            "home_home_bottomtab_scan" -> {
                val menu = mainPage_bottomMenu
                loadScanButton(element, menu.menu.getItem(2))
            }
            "home_home_bottomtab_bottomhomepage" -> {
                val menu = mainPage_bottomMenu
                val item = menu.menu.getItem(0) // 首页
                loadTabIcon(element, item)
            }
            "home_home_bottomtab_history" -> {
                val menu = mainPage_bottomMenu
                val item = menu.menu.getItem(1) // 历史
                loadTabIcon(element, item)
            }
            "home_home_bottomtab_bottomjoy" -> {
                val menu = mainPage_bottomMenu
                val item = menu.menu.getItem(3) // 高兴
                loadTabIcon(element, item)
            }
            "home_home_bottomtab_bottomuser" -> {
                val menu = mainPage_bottomMenu
                val item = menu.menu.getItem(4) // 我的
                loadTabIcon(element, item)
            }
            else -> {}
        }
    }

    private fun loadTabIcon(element: Element, menuItem: MenuItem?) {
        if (menuItem == null) return
        mainPage_bottomMenu.setItemTextColor(
            ContextCompat.getColorStateList(
                applicationContext,
                R.color.main_bottom_nav_text
            )
        )
        menuItem.setTitle(element.elementDisplayName)

        // Each image falls back to the other one. With only elementImage set to "a", both become
        // "a". With neither set, both are empty.
        val secondImage = element.secondImage ?: element.elementImage ?: "" // 第二图片
        val elementImage = element.elementImage ?: element.secondImage ?: "" // 主图
        // A secondImage that is present but blank falls back to the main image. For example,
        // second "" and main "a" select "a".
        val selectedImage = if (secondImage.isBlank()) elementImage else secondImage

        // The unselected image loads inside this callback, so the icon is set only once both
        // bitmaps have arrived.
        ImageLoader.INSTANCE.loadBitmap(this@MainActivity, selectedImage, object : CustomTarget<Bitmap>() {
            override fun onResourceReady(selectedResource: Bitmap, transition: Transition<in Bitmap>?) {
                // 选中态: 选中/按压/焦点
                val stateListDrawable = StateListDrawable()
                // The checked, pressed and focused states all use the selected bitmap.
                stateListDrawable.addState(
                    intArrayOf(android.R.attr.state_checked),
                    BitmapDrawable(resources, selectedResource)
                )
                stateListDrawable.addState(
                    intArrayOf(android.R.attr.state_pressed),
                    BitmapDrawable(resources, selectedResource)
                )
                stateListDrawable.addState(
                    intArrayOf(android.R.attr.state_focused),
                    BitmapDrawable(resources, selectedResource)
                )

                // 未选中态图标
                ImageLoader.INSTANCE.loadBitmap(this@MainActivity, elementImage, object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(unSelectResource: Bitmap, transition: Transition<in Bitmap>?) {
                        // StateListDrawable uses the first state that matches. This empty state
                        // matches everything, so it must come after the checked, pressed and
                        // focused entries to act as the fallback.
                        stateListDrawable.addState(
                            intArrayOf(),
                            BitmapDrawable(resources, unSelectResource)
                        )
                        menuItem.setIcon(stateListDrawable)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                }, null, null, null)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        }, null, null, null)
    }

    private fun loadScanButton(element: Element, menuItem: MenuItem?) {
        // The menu item stays in place to hold position 2, but it is disabled and blanked. The
        // visible scan control is ivScan, which gets the image below.
        menuItem?.let {
            menuItem.isEnabled = false
            menuItem.icon = null
            menuItem.title = null
        }
        // Unlike the tab icons, this prefers elementImage over secondImage.
        val scanImage = element.elementImage ?: element.secondImage ?: ""
        ImageLoader.INSTANCE.displayActivityImage(this@MainActivity, scanImage, ivScan, null, null, null)
    }

    private fun startGeneralScan(spm: String?) {
        // Opens the scan screen with ACTION_ALL and the spm passed in from the click report.
        GeneralScanActivity.companion.startFromActivity(
            this@MainActivity,
            1,
            GeneralScanActivity.Companion.ActionEnum.ACTION_ALL,
            spm
        )
    }

    private fun showVersionDialog(versionData: VersionData) {
        // Declared before building so the click lambdas can reach the dialog once build has
        // assigned it.
        var dialog: BaseDialog? = null
        dialog = BaseDialog.Builder(
            WeakReference(this@MainActivity)
        ).apply {
            setLayout(R.layout.dialog_app_version_upgrade)
            setOutCancelable(false)
            setMargin(20)
            setHtmlText(R.id.tvDialogContent, versionData.description)
            setClickListener(R.id.tvDialogConfirm) { v ->
                DownloadApkUtils(
                    this@MainActivity, versionData.url!!, versionData.url.substring(
                        versionData.url.indexOf("/"),
                        versionData.url.indexOf(".apk")
                    ) + "-" + System.currentTimeMillis() / 1000 + ".apk"
                )

                // During a forced update the dialog stays open after confirming.
                if (!versionData.forceUpdate) {
                    dialog?.dismissDialog()
                }
            }

            if (versionData.forceUpdate) {
                // A forced update hides the cancel button, and the dialog is not cancelable from
                // outside, so confirming is the only action left.
                hideView(R.id.tvDialogCancel)
            } else {
                setClickListener(R.id.tvDialogCancel) {
                    // Skipping stores the new version id in preferences before dismissing.
                    AppPrefs.INSTANCE.setSkipVersionId(versionData.newVersionId!!)
                    dialog?.dismissDialog()
                }

            }
        }.build()
        dialog.showDialog(supportFragmentManager)
    }

    companion object {
        fun launch(context: Context, finishCurrent: Boolean = true) {
            val params = ArrayList<Pair<String, Any?>?>()
            val intent = Intent(context, MainActivity::class.java)
            for (param in params) {
                param?.let {
                    val key = it.first
                    val value = it.second
                    when (value) {
                        is Int -> intent.putExtra(key, value)
                        is Byte -> intent.putExtra(key, value)
                        is Char -> intent.putExtra(key, value)
                        is Short -> intent.putExtra(key, value)
                        is Boolean -> intent.putExtra(key, value)
                        is Long -> intent.putExtra(key, value)
                        is Float -> intent.putExtra(key, value)
                        is Double -> intent.putExtra(key, value)
                        is String -> intent.putExtra(key, value)
                        is CharSequence -> intent.putExtra(key, value)
                        is Parcelable -> intent.putExtra(key, value)
                        is Array<*> -> intent.putExtra(key, value)
                        is ArrayList<*> -> intent.putExtra(key, value)
                        is Serializable -> intent.putExtra(key, value)
                        is BooleanArray -> intent.putExtra(key, value)
                        is ByteArray -> intent.putExtra(key, value)
                        is ShortArray -> intent.putExtra(key, value)
                        is CharArray -> intent.putExtra(key, value)
                        is IntArray -> intent.putExtra(key, value)
                        is LongArray -> intent.putExtra(key, value)
                        is FloatArray -> intent.putExtra(key, value)
                        is DoubleArray -> intent.putExtra(key, value)
                        is Bundle -> intent.putExtra(key, value)
                        is Intent -> intent.putExtra(key, value)
                        else -> {}
                    }
                }
            }
            context.startActivity(intent)
            // With the default of true, the context is cast to Activity, so a caller passing any
            // other kind of context must pass false.
            if (finishCurrent) {
                (context as Activity).finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Drop saved fragment state so fragments are not restored
        savedInstanceState?.run {
            // Removing these keys before super.onCreate stops saved fragments from being restored.
            // Tabs are then rebuilt on demand by the navigation listener.
            remove("android:support:fragments")
            remove("android:fragments")
        }
        super.onCreate(savedInstanceState)

        (application as WccApp).initSDKConfig()
        (application as WccApp).registerLifecycleCallbacks()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is always consumed here. A press inside the window finishes the activity
        // and ends the process. A press outside it restarts the window and shows a toast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastBackPressTime < doubleBackIntervalMillis) {
                finish()
                exitProcess(0)
            } else {
                lastBackPressTime = currentTime
                ToastUtil.instance.showShortRes(R.string.double_click_back_exit_app)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // The status bar color is applied again on every resume.
        changeStatusBarColor(R.color.bar_bg,false)
    }
}
