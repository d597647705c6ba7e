/*
 * Drives the user-center screen, which shows login state, points, sex icon and avatar read from
 * preferences, config-driven entry tiles, an ad list and a popup ad. Two ConfigManager streams
 * feed it: the user page tree, kept in pageTree and needed by every tracked click, and the ad
 * config, which is split into list spaces for the adapter and one cached popup space. MineModel
 * results come back through observers that update views and preferences. Login, image picking and
 * settings are started for results with codes 4, 240 and 5, and onActivityResult sets the flags
 * that refreshUi reads on the next onResume.
 */
package com.cydalia.page.main.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cydalia.R
import com.cydalia.common.base.BaseVMFragment
import com.cydalia.net.model.config.AdConfig
import com.cydalia.net.model.config.AdSpace
import com.cydalia.net.model.config.Component
import com.cydalia.net.model.config.ConfigElementInfo
import com.cydalia.net.model.config.Element
import com.cydalia.net.model.config.ElementTree
import com.cydalia.page.account.LoginActivity
import com.cydalia.page.account.PointRecordActivity
import com.cydalia.page.follow.FollowGoodsListActivity
import com.cydalia.page.follow.FollowStoreListActivity
import com.cydalia.page.main.CooperationActivity
import com.cydalia.page.main.adapter.AutoMkAdapter
import com.cydalia.page.main.dialog.SignSuccessDialog
import com.cydalia.page.main.model.MineModel
import com.cydalia.page.setting.SettingActivity
import com.cydalia.statistics.bean.AdStatBean
import com.cydalia.statistics.core.WccReportManager
import app.common.util.DeviceInfo2
import app.common.util.GsonHolder
import app.common.util.PackageInfoUtil
import app.common.util.StringUtil
import app.common.util.ToastUtil
import app.config.ConfigManager
import app.config.launchElementByName
import app.image.ImageLoader
import app.core.misc.CommonParams
import app.core.image.ImageEngine
import app.prefs.AppPrefs
import app.prefs.PreferenceDelegate
import app.ttad.reward.TtRewardAdLoader
import com.sdk.client.SdkConfig
import com.sdk.client.callback.AdCallback
import sdk.model.UserSession
import com.sdk.client.ui.PopupView
import app.picker.image.selector.WccImagePicker
import kotlinx.android.synthetic.main.fragment_mine.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.sdk.client.callback.LoginCallback
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MineFragment : BaseVMFragment<MineModel>() {

    /**
     * Resolved lazily through Koin's viewModel delegate, scoped to this fragment.
     */
    private val viewModel: MineModel by viewModel()

    private val adSpaces = mutableListOf<AdSpace>()
    /**
     * The adapter is built on this very list, so ad updates clear and refill it in place and then
     * call notifyDataSetChanged.
     */
    private val adapter by lazy { AutoMkAdapter(R.layout.item_auto_mk, adSpaces) }
    private val layoutManager by lazy { LinearLayoutManager(attachedContext) }

    /**
     * Preference-backed login flag read by most click handlers and by refreshUi, while other paths
     * ask AppPrefs.INSTANCE.isLogin() instead. onActivityResult sets it to true after a login that
     * returns a non-blank name.
     */
    private var isUserLogin by PreferenceDelegate("isUserLogin", false)
    private var loginAccountPhone by PreferenceDelegate("userPhone", "")
    /**
     * Stored user id, -1 when none has been saved, passed as-is to every sign and point request.
     */
    private var userId by PreferenceDelegate("userId", -1)

    /**
     * User-center page config taken from ConfigManager; while it is null, every tracking call does
     * nothing.
     */
    private var pageTree: ElementTree? = null
    private var submitOpinionsTitle = ""
    private var businessTitle = ""

    /**
     * isFirstResume makes the first logged-in refreshUi do only a sign refresh. skipNextResume
     * lets the resume right after an activity result skip the reloads that onActivityResult has
     * already done.
     */
    private var isFirstResume = true
    private var skipNextResume = false

    /**
     * Popup space from the latest ad config, kept so that time-based refreshes and refreshData can
     * show it again.
     */
    private var cachedAdSpace: AdSpace? = null
    private var adView: PopupView? = null
    /**
     * Set when the user closes the popup and reset nowhere in this class, so showAdPopup returns
     * early from then on for this fragment instance.
     */
    private var isAdClosedByUser = false

    override fun getLayoutResId(): Int = R.layout.fragment_mine

    /**
     * Runs the SDK session update before anything else on the screen needs the SDK.
     */
    override fun initListener() {
        fetchAdSpaces()

        val versionName = PackageInfoUtil.instance.getVersionName(attachedContext)
        // The label is the version name followed by the resource text, in that order.
        val versionLabel = StringUtil.concat(versionName!!, resources.getString(R.string.personCenter_versionInfo))
        personCenter_tv_versionInfo.text = versionLabel

        // Profile data is requested only when preferences report a logged-in user.
        if (AppPrefs.INSTANCE.isLogin()) {
            viewModel.getPerson()
        }
    }

    /**
     * Pushes the stored user id into the SDK session, or the id "1" when logged out. Any exception
     * from the SDK is swallowed so the screen carries on.
     */
    private fun fetchAdSpaces() {
        try {
            val userSession = UserSession()
            if (AppPrefs.INSTANCE.isLogin()) {
                userSession.userId = AppPrefs.INSTANCE.getUserId().toString()
            } else {
                userSession.userId = "1"
            }
            SdkConfig.getInstance(attachedContext).updateSession(userSession, null)
        } catch (ex: Exception) {
        }
    }

    override fun initView() {
        // Assigning paint.flags replaces every existing flag, anti-aliasing included, so
        // anti-aliasing is switched back on right after.
        personCenter_tv_privacyAgreement.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        personCenter_tv_privacyAgreement.paint.isAntiAlias = true
        personCenter_tv_userAgreement.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        personCenter_tv_userAgreement.paint.isAntiAlias = true
        personCenter_autoMk_recycler.layoutManager = layoutManager
        personCenter_autoMk_recycler.adapter = adapter
    }

    override fun initData() {
        personCenter_btn_sign.setOnClickListener { v -> userSignAction() }

        // Settings opens only from the onSpm callback of launchElementByName, so the tap does
        // nothing until pageTree has loaded.
        personCenter_tv_setting.setOnClickListener { v ->
            pageTree?.let { tree ->
                tree.launchElementByName(
                    viewScope,
                    WccReportManager.Companion.ActionEnum.ACTION_CLICK,
                    "user_usercenter_fistmodel", "user_usercenter_fistmodel_setup",
                    activity,
                    onSpm = { spm -> openSettings(spm) }
                )
            }
        }

        // Only acts while logged out, and, like settings, it starts login through the tracking
        // callback, so it needs pageTree.
        personCenter_tv_loginName.setOnClickListener { v ->
            if (!isUserLogin) {
                pageTree?.let { tree ->
                    tree.launchElementByName(
                        viewScope,
                        WccReportManager.Companion.ActionEnum.ACTION_CLICK,
                        "user_usercenter_fistmodel", "user_usercenter_fistmodel_userinformation",
                        activity,
                        onSpm = { spm -> startLogin(spm) }
                    )
                }
            }
        }

        personCenter_iv_personHeadImg.setOnClickListener { v -> pickImage() }

        // The click is reported before the login check, so it is tracked either way. Logged-out
        // users go to login with code 4, whose result refreshes this screen.
        personCenter_layout_goods.setOnClickListener { v ->
            trackClick("user_usercenter_attention", "user_usercenter_attention_goods")
            if (isUserLogin) {
                activity?.let { act -> startActivity(Intent(act, FollowGoodsListActivity::class.java)) }
            } else {
                activity?.let { act -> startActivityForResult(Intent(act, LoginActivity::class.java), 4) }
            }
        }

        personCenter_layout_shop.setOnClickListener { v ->
            trackClick("user_usercenter_attention", "user_usercenter_attention_store")
            if (isUserLogin) {
                activity?.let { act -> startActivity(Intent(act, FollowStoreListActivity::class.java)) }
            } else {
                activity?.let { act -> startActivityForResult(Intent(act, LoginActivity::class.java), 4) }
            }
        }

        // Unlike goods and shop, a logged-in tap only reports the click and opens nothing.
        personCenter_layout_point.setOnClickListener { v ->
            if (isUserLogin) {
                trackClick("user_usercenter_attention", "user_usercenter_attention_activity")
            } else {
                activity?.let { act -> startActivityForResult(Intent(act, LoginActivity::class.java), 4) }
            }
        }

        // Ad list items ask for login through this callback; true shows the login toast and opens
        // login.
        adapter.setLoginCallback { needLogin ->
            if (needLogin) {
                showLoginRequired()
            }
        }

        personCenter_layout_submitOpinions.setOnClickListener { v -> trackSubmitOpinions() }

        personCenter_layout_business.setOnClickListener { v -> openCooperation() }

        personCenter_tv_privacyAgreement.setOnClickListener { v ->
            trackClick("user_usercenter_bottommodel", "user_usercenter_bottommodel_policy")
        }

        personCenter_tv_userAgreement.setOnClickListener { v ->
            trackClick("user_usercenter_bottommodel", "user_usercenter_bottommodel_agreement")
        }

        personCenter_layout_point_info.setOnClickListener { v -> openPointRecord() }
    }

    /**
     * Reports the sign click first, for logged-in and logged-out users alike. Only a logged-in
     * user reaches validateSign, which is called here with true as its second argument, while the
     * resume and refresh paths call it without one.
     */
    private fun userSignAction() {
        pageTree?.let { tree ->
            tree.launchElementByName(
                viewScope,
                WccReportManager.Companion.ActionEnum.ACTION_CLICK,
                "user_usercenter_fistmodel", "user_usercenter_fistmodel_userregister",
                activity
            )
        }
        if (!isUserLogin) {
            ToastUtil.instance.showInternal("您尚未登录,请登录后再签到!")
            activity?.let { act -> startActivityForResult(Intent(act, LoginActivity::class.java), 4) }
        } else {
            viewModel.validateSign(userId, true)
        }
    }

    /**
     * Shows the popup for the first config value of the space and replaces any popup already on
     * screen. Nothing happens for a null space, for a null or empty config list, or once the user
     * has closed a popup.
     */
    private fun showAdPopup(space: AdSpace?) {
        if (space == null || isAdClosedByUser) return
        val configs = space.configs
        if (configs == null || configs.isEmpty()) return
        val config = configs[0]
        val params = CommonParams.getParams()
        adView?.dismiss()
        // Stamped before showing, so the ten-hour clock in checkAdRefresh restarts on every call
        // that gets past the early returns.
        AppPrefs.INSTANCE.setTriggerRefreshTime(System.currentTimeMillis())
        adView = SdkConfig.getInstance(attachedContext).showPopup(
            personCenter_parentView,
            config.value,
            params
        )
        adView?.setCallback(object : AdCallback {
            override fun onAdShown() {}
            override fun onAdReady() {}
            override fun onAdLoadFailed(error: String) {}
            override fun onAdAction(context: Context, actionType: String, value: String, channel: String, message: String, extra: String) {}
            override fun shouldHandleByApp(): Boolean = false
            override fun onAdRedirect(url: String) {}
            // A logged-in click is reported with the space's page, component and id and returns
            // false. A logged-out click opens login instead and returns true.
            override fun onAdClick(context: Context, url: String): Boolean {
                if (isUserLogin) {
                    WccReportManager.instance.addReport(
                        space.pageId, space.componentId, space.id,
                        WccReportManager.Companion.ActionEnum.ACTION_AD_CLICK,
                        "",
                        GsonHolder.instance.gson.toJson(AdStatBean("yingyu", "")),
                        space.keyword
                    )
                    return false
                } else {
                    showLoginRequired()
                    return true
                }
            }

            // Closing sets the flag that blocks every later showAdPopup call.
            override fun onAdClosed() {
                isAdClosedByUser = true
            }

            override fun onAdDismissed() {}
        })
    }

    /**
     * Shared login prompt for the ad list and the popup: a toast, then login with code 4 so that
     * its result refreshes the screen.
     */
    private fun showLoginRequired() {
        ToastUtil.instance.showResInternal(R.string.toast_auto_login)
        activity?.let { startActivityForResult(Intent(it, LoginActivity::class.java), 4) }
    }

    override fun initObservers() {
        // Only the page named user_usercenter is used. A null info, a null tree list or a missing
        // page leaves pageTree and the views as they were.
        ConfigManager.getInstance().getUserLiveData().observe(this, Observer<ConfigElementInfo> { info ->
            val list = info?.elementTree ?: return@Observer
            val userPageTree = list.firstOrNull { it.pageName == "user_usercenter" } ?: return@Observer
            pageTree = userPageTree
            applyComponents(userPageTree)
        })

        ConfigManager.getInstance().getAdConfigLiveData().observe(this, Observer { adConfig ->
            applyAdConfig(adConfig)
        })

        viewModel.message.observe(this, Observer<String> { message ->
            ToastUtil.instance.showInternal(message)
        })

        viewModel.signPoints.observe(this, Observer { points ->
            showSignSuccess(points)
        })

        viewModel.signValid.observe(this, Observer { valid ->
            setSignIcon(valid)
        })

        viewModel.pointSum.observe(this, Observer { sum ->
            personCenter_tv_medal.text = sum.toString()
        })

        // The medal count is re-read from preferences, and points only feeds the toast text.
        viewModel.pointDouble.observe(this, Observer { points ->
            personCenter_tv_medal.text = AppPrefs.INSTANCE.getPoint().toString()
            val toastMsg = String.format(resources.getString(R.string.toast_double_signPoint), points.toString())
            ToastUtil.instance.showInternal(toastMsg)
        })

        // Upload results go through the shared ToastObserver, which stores each value as the head
        // image.
        viewModel.uploadResult.observe(this, ToastObserver.instance)

        // Each signed event reports the sign element click.
        viewModel.signed.observe(this, Observer {
            trackClick("user_usercenter_fistmodel", "user_usercenter_fistmodel_userregister")
        })

        // Blank names are ignored so that an empty nickname does not overwrite the stored one.
        viewModel.nickName.observe(this, Observer { name ->
            if (name.isNotBlank()) {
                AppPrefs.INSTANCE.setUserName(name)
                personCenter_tv_loginAccountName.text = name
            }
        })

        // The code is converted to sex text before it is stored, because updateSexIcon compares
        // that stored text.
        viewModel.sex.observe(this, Observer { code ->
            val sexText = StringUtil.codeToSex(code)
            AppPrefs.INSTANCE.setSexValue(sexText)
            updateSexIcon()
        })

        // A failed update clears avatarChanged, so the next logged-in refreshUi loads the stored
        // head image over the local preview again.
        viewModel.updateFailed.observe(this, Observer {
            avatarChanged = false
        })
    }

    /**
     * True from picking a local avatar until an update fails. While it is true, refreshUi keeps
     * the locally shown picture instead of loading the stored head image.
     */
    private var avatarChanged = false

    /**
     * Each refresh triggered here sets skipNextResume, so the onResume that follows does not
     * repeat the same work.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4) {
            // A login result without data changes nothing. With data, only non-blank extras are
            // stored and only a non-blank name marks the user as logged in, but the refresh runs
            // either way.
            if (data != null) {
                val name = data.getStringExtra("loginName")
                val phone = data.getStringExtra("loginAccountPhone")
                if (!phone.isNullOrBlank()) {
                    loginAccountPhone = phone
                }
                if (!name.isNullOrBlank()) {
                    isUserLogin = true
                    AppPrefs.INSTANCE.setUserName(name)
                }
                isFirstResume = false
                skipNextResume = true
                refreshData(true, true)
            }
        } else if (requestCode == 240) {
            val imgPath = data?.getStringArrayListExtra("selectItems")
            if (!imgPath.isNullOrEmpty()) {
                val img = imgPath[0]
                val imgUri = Uri.parse(StringUtil.concat("file://", img))
                ImageLoader.INSTANCE.displayCircleUri(attachedContext.applicationContext, imgUri, R.drawable.icon_default_head, personCenter_iv_personHeadImg)
                avatarChanged = true
                viewModel.uploadImage(img)
            }
        } else if (requestCode == 5 && data != null) {
            if (data.getBooleanExtra("logout", false)) {
                skipNextResume = true
                refreshData(true, false)
            }
            if (data.getBooleanExtra("login", false)) {
                isFirstResume = false
                skipNextResume = true
                refreshData(true, true)
            }
        }
    }

    /**
     * Reports a page view, then rebuilds the header from preferences; the flags set by
     * onActivityResult decide how much refreshUi reloads.
     */
    override fun onResume() {
        super.onResume()
        pageTree.launchElementByName(
            viewScope,
            WccReportManager.Companion.ActionEnum.ACTION_VIEW
        )
        refreshUi()
    }

    private fun applyComponents(tree: ElementTree?) {
        tree?.components?.forEach { component -> applyComponent(component) }
    }

    private fun applyComponent(component: Component) {
        // The first-model component is matched but needs no binding here, and unknown component
        // names are ignored.
        when (component.componentName) {
            "user_usercenter_fistmodel" -> {}
            "user_usercenter_attention" -> applyAttentionElements(component.elements)
            "user_usercenter_bottommodel" -> applyBottomElements(component.elements)
        }
    }

    /**
     * Fills the goods, store and activity tiles, each with its own placeholder icon. A null
     * display name falls back to a fixed label and a null image to an empty string. A null or
     * empty list leaves the tiles and the point entry untouched.
     */
    private fun applyAttentionElements(elements: List<Element>?) {
        if (elements == null || elements.isEmpty()) return

        // The point entry is only shown when the config contains the activity element
        val hasActivity = elements.any { it.elementName == "user_usercenter_attention_activity" }
        personCenter_layout_point.visibility = if (hasActivity) View.VISIBLE else View.GONE

        for (element in elements) {
            when (element.elementName) {
                "user_usercenter_attention_activity" -> {
                    val title = element.elementDisplayName ?: "活动"
                    val img = element.elementImage ?: ""
                    bindElement(personCenter_tv_point, personCenter_iv_point, title, img, R.drawable.icon_activity)
                }
                "user_usercenter_attention_store" -> {
                    val title = element.elementDisplayName ?: "门店"
                    val img = element.elementImage ?: ""
                    bindElement(personCenter_tv_shop, personCenter_iv_shop, title, img, R.drawable.icon_shop)
                }
                "user_usercenter_attention_goods" -> {
                    val title = element.elementDisplayName ?: "商品"
                    val img = element.elementImage ?: ""
                    bindElement(personCenter_tv_goods, personCenter_iv_goods, title, img, R.drawable.icon_goods)
                }
            }
        }
    }

    /**
     * Binds the two bottom tiles and remembers their titles; no placeholder is passed, so
     * bindElement's default applies.
     */
    private fun applyBottomElements(elements: List<Element>?) {
        if (elements == null || elements.isEmpty()) return

        for (element in elements) {
            when (element.elementName) {
                "user_usercenter_bottommodel_lefticon" -> {
                    val title = element.elementDisplayName ?: "向CEO提意见"
                    submitOpinionsTitle = title
                    val img = element.elementImage ?: ""
                    bindElement(personCenter_tv_submitOpinions, personCenter_iv_submitOpinions, submitOpinionsTitle, img)
                }
                "user_usercenter_bottommodel_righticon" -> {
                    val title = element.elementDisplayName ?: "商务合作"
                    businessTitle = title
                    val img = element.elementImage ?: ""
                    bindElement(personCenter_tv_business, personCenter_iv_business, businessTitle, img)
                }
            }
        }
    }

    /**
     * Sets the title, then loads the image with the given placeholder, or with icon_default_no_pic
     * when none is given.
     */
    private fun bindElement(textView: TextView, imageView: ImageView, title: String, img: String, placeholder: Int? = null) {
        textView.text = title
        val placeholderId = placeholder ?: R.drawable.icon_default_no_pic
        ImageLoader.INSTANCE.displayImageWithPlaceholderAndError(
            attachedContext.applicationContext,
            img, imageView,
            true, -1, placeholderId
        )
    }

    /**
     * Spaces whose name starts with user_usercenter_activity, in any case, and whose type is not
     * Window feed the list; the first Window space becomes the popup. For example,
     * USER_USERCENTER_ACTIVITY_1 of type Banner and user_usercenter_pop of type Window give one
     * list item and one popup.
     */
    private fun applyAdConfig(config: AdConfig?) {
        val adSpaces = config?.adSpace
        val filteredSpaces = adSpaces?.filter { space ->
            val name = space.name ?: ""
            // A null type counts as empty, so such spaces pass the Window check and can join the
            // list.
            val type = space.adType ?: ""
            name.startsWith("user_usercenter_activity", ignoreCase = true) && type != "Window"
        }
        // An empty result keeps the previous list instead of clearing it.
        if (!filteredSpaces.isNullOrEmpty()) {
            this.adSpaces.clear()
            this.adSpaces.addAll(filteredSpaces)
            adapter.notifyDataSetChanged()
        }
        // The popup is looked up in the unfiltered list and cached even when null, so a config
        // without a Window space stops the later re-shows.
        val popupSpace = adSpaces?.firstOrNull { it.adType == "Window" }
        cachedAdSpace = popupSpace
        showAdPopup(popupSpace)
    }

    private fun refreshUi() {
        if (isUserLogin) {
            personCenter_iv_personHeadImg.setImageResource(R.drawable.icon_default_head)
            personCenter_iv_personHeadImg.visibility = View.VISIBLE
            personCenter_tv_loginName.visibility = View.GONE
            personCenter_layout_point_info.visibility = View.VISIBLE
            personCenter_tv_loginAccountName.visibility = View.VISIBLE
            personCenter_tv_loginAccountName.text = AppPrefs.INSTANCE.getUserName()
            personCenter_tv_medal.text = AppPrefs.INSTANCE.getPoint().toString()
            updateSexIcon()

            val headImg = AppPrefs.INSTANCE.getHeadImg()
            // Skipped while avatarChanged is true, so the local preview is not replaced by the
            // stored image.
            if (!headImg.isNullOrBlank() && !avatarChanged) {
                val imgUrl = StringUtil.concat("https://images.example", "/", headImg)
                ImageLoader.INSTANCE.displayCircleImage(attachedContext.applicationContext, imgUrl, personCenter_iv_personHeadImg, true, R.drawable.icon_default_head)
            }

            // The point total is reloaded on every logged-in resume, whichever branch follows.
            viewModel.loadPointSum(userId)

            // There are three cases. The first logged-in resume only validates sign. The resume
            // right after an activity-result refresh does nothing more. Every other resume runs
            // both ten-hour ad checks and validates sign.
            if (isFirstResume) {
                isFirstResume = false
                refreshData(false, true)
            } else if (skipNextResume) {
                skipNextResume = false
            } else {
                checkAdRefreshAfterLogin()
                checkAdRefresh()
                viewModel.validateSign(userId)
            }
        } else {
            personCenter_iv_personHeadImg.setImageResource(R.drawable.icon_default_head)
            personCenter_tv_loginName.visibility = View.VISIBLE
            personCenter_layout_point_info.visibility = View.GONE
            personCenter_tv_loginAccountName.visibility = View.GONE
            personCenter_tv_loginName.setText(R.string.personCenter_loginOrRegister)
            personCenter_iv_sex.visibility = View.GONE
            setSignIcon(false)

            // Cleared here too, so a flag left by a logout result does not suppress a later
            // logged-in resume.
            if (skipNextResume) {
                skipNextResume = false
            }
        }
    }

    /**
     * Re-syncs the session and re-shows the cached popup once more than ten hours, 36,000,000 ms,
     * have passed since the stored trigger time; a stored time of zero or less does nothing. A
     * popup shown 11 hours ago gives 39,600,000 ms and refreshes, while one shown 9 hours ago
     * gives 32,400,000 ms and does not.
     */
    private fun checkAdRefresh() {
        if (!AppPrefs.INSTANCE.isLogin()) return
        val now = System.currentTimeMillis()
        val refreshTime = AppPrefs.INSTANCE.getTriggerRefreshTime()
        if (refreshTime <= 0L) return
        val tenHours = 10 * 60 * 60 * 1000L
        if (now - refreshTime > tenHours) {
            fetchAdSpaces()
            showAdPopup(cachedAdSpace)
        }
    }

    /**
     * Same ten-hour test and actions as checkAdRefresh, but measured from the stored banner
     * refresh time instead of the trigger time.
     */
    private fun checkAdRefreshAfterLogin() {
        if (!AppPrefs.INSTANCE.isLogin()) return
        val now = System.currentTimeMillis()
        val refreshTime = AppPrefs.INSTANCE.getBannerRefreshTime()
        if (refreshTime <= 0L) return
        val tenHours = 10 * 60 * 60 * 1000L
        if (now - refreshTime > tenHours) {
            fetchAdSpaces()
            showAdPopup(cachedAdSpace)
        }
    }

    /**
     * Only the stored text 女 selects the female icon; 男, an empty value or any other value shows
     * the male icon, and the icon is always made visible.
     */
    private fun updateSexIcon() {
        personCenter_iv_sex.visibility = View.VISIBLE
        if (AppPrefs.INSTANCE.getSexValue() == "男") {
            personCenter_iv_sex.setImageResource(R.drawable.icon_sex_male)
        } else if (AppPrefs.INSTANCE.getSexValue() == "女") {
            personCenter_iv_sex.setImageResource(R.drawable.icon_sex_female)
        } else {
            personCenter_iv_sex.setImageResource(R.drawable.icon_sex_male)
        }
    }

    private fun setSignIcon(signed: Boolean) {
        if (signed) {
            personCenter_btn_sign.setImageResource(R.drawable.icon_person_signed)
        } else {
            personCenter_btn_sign.setImageResource(R.drawable.icon_person_sign)
        }
    }

    /**
     * Expects at least four values: goods, medal and event points, then the day count. For [5, 10,
     * 2, 7] the dialog gets +5, +10, +2 and 7, and fewer values throw IndexOutOfBoundsException.
     */
    private fun showSignSuccess(points: List<Int>) {
        val goodsPoint = StringUtil.concat("+", points[0].toString())
        val medalPoint = StringUtil.concat("+", points[1].toString())
        val eventPoint = StringUtil.concat("+", points[2].toString())
        val days = points[3].toString()

        val dialog = SignSuccessDialog.newInstance(goodsPoint, medalPoint, eventPoint, days)
        personCenter_tv_medal.text = AppPrefs.INSTANCE.getPoint().toString()
        // Without a fragment manager, neither the dialog nor its confirm action is set up.
        if (fragmentManager != null) {
            dialog.show(fragmentManager!!, "dialogShow")

            // Ids of the double-point element, left at 0 when the config lacks it, and handed to
            // the reward ad loader.
            var adCompId = 0
            var adElemId = 0
            pageTree?.components?.firstOrNull { it.componentName == "user_usercenter_fistmodel" }?.let { comp ->
                comp.elements?.firstOrNull { it.elementName == "user_usercenter_fistmodel_doublepoint" }?.let { elem ->
                    adCompId = elem.componentId
                    adElemId = elem.elementId
                }
            }

            // Confirming reports the click, requests the point doubling and starts a reward ad.
            // attachedContext must be an Activity here, or the cast throws.
            dialog.onConfirm = {
                trackClick("user_usercenter_fistmodel", "user_usercenter_fistmodel_doublepoint")
                viewModel.pointDouble(userId)

                val rewardLoader = TtRewardAdLoader()
                rewardLoader.init(
                    attachedContext as Activity,
                    DeviceInfo2.channel,
                    pageTree?.pageId ?: 0,
                    adCompId,
                    adElemId,
                    object : TtRewardAdLoader.RewardCallback {
                        override fun onRewardVerified(loaded: Boolean, error: Int, msg: String) {}
                        override fun onAdError() {
                            viewModel.pointDouble(userId)
                        }
                    }
                )
            }
        }
    }

    /**
     * Reports a click for the given component and element with an empty extra id, and does nothing
     * before pageTree has loaded.
     */
    private fun trackClick(componentName: String, elementName: String) {
        pageTree?.let { tree ->
            tree.launchElementByName(
                viewScope,
                WccReportManager.Companion.ActionEnum.ACTION_CLICK,
                componentName, elementName,
                activity,
                extraId = ""
            )
        }
    }

    /**
     * Opens the picker for one cropped, compressed image without the camera option, returning
     * under code 240; logged-out users go to login instead.
     */
    private fun pickImage() {
        if (isUserLogin) {
            WccImagePicker.getInstance()
                .returnAfterFirst("头像选择")
                .isCutImg(true)
                .isCompress(true)
                .isShowCamera(false)
                .isTailoring(true)
                .setMaxSelectNum(1)
                .canPreview(null)
                .setPickerImageEngine(ImageEngine())
                .start(this, 240)
        } else {
            activity?.let { act -> startActivityForResult(Intent(act, LoginActivity::class.java), 4) }
        }
    }

    /**
     * Settings is started for a result with code 5, which onActivityResult reads for its login and
     * logout flags.
     */
    private fun openSettings(spm: String) {
        activity?.let { act -> startActivityForResult(Intent(act, SettingActivity::class.java), 5) }
    }

    /**
     * Checks AppPrefs rather than isUserLogin, and starts login without a result code, so
     * returning from this login does not run the refresh in onActivityResult.
     */
    private fun openPointRecord() {
        if (AppPrefs.INSTANCE.isLogin()) {
            activity?.let { act -> startActivity(Intent(act, PointRecordActivity::class.java)) }
        } else {
            activity?.let { act -> startActivity(Intent(act, LoginActivity::class.java)) }
        }
    }

    private fun openCooperation() {
        trackClick("user_usercenter_bottommodel", "user_usercenter_bottommodel_righticon")
        CooperationActivity.companion.start(attachedContext)
    }

    private fun startLogin(spm: String) {
        activity?.let { act -> startActivityForResult(Intent(act, LoginActivity::class.java), 4) }
    }

    private fun trackSubmitOpinions() {
        trackClick("user_usercenter_bottommodel", "user_usercenter_bottommodel_lefticon")
    }

    /**
     * destroyView re-syncs the SDK session, re-shows the cached popup and reloads the ad list, and
     * refreshSign re-validates the sign status. Login results pass both, logout passes only the
     * first, and the first logged-in resume passes only the second.
     */
    private fun refreshData(destroyView: Boolean, refreshSign: Boolean) {
        if (destroyView) {
            fetchAdSpaces()
            showAdPopup(cachedAdSpace)
            adapter.refreshData()
        }
        if (refreshSign) {
            viewModel.validateSign(userId)
        }
    }


    /**
     * Shared singleton. Every value, blank included, is written to AppPrefs.INSTANCE.headImg; the toast
     * appears only for non-blank values.
     */
    class ToastObserver private constructor() : Observer<String> {
        override fun onChanged(s: String) {
            AppPrefs.INSTANCE.headImg = s
            if (s.isNotBlank()) {
                ToastUtil.instance.showShortRes(R.string.toast_modify_head_image_success)
            }
        }

        companion object {
            val instance: ToastObserver = ToastObserver()
        }
    }

    /**
     * Shared instance that shows every value it receives as a toast, blank values included.
     */
    class StringObserver private constructor() : Observer<String> {
        override fun onChanged(s: String) {
            ToastUtil.instance.showInternal(s)
        }

        companion object {
            val instance: StringObserver = StringObserver()
        }
    }

    class MineModelFactory(
        private val owner: LifecycleOwner,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
    ) : () -> ViewModel {
        /**
         * Each call asks Koin for the MineModel scoped to owner, with the stored qualifier and
         * parameters.
         */
        override fun invoke(): ViewModel {
            return owner.getViewModel(MineModel::class, qualifier, parameters)
        }
    }

    /**
     * Ignores both success and failure.
     */
    class SimpleCallback : LoginCallback {
        override fun onSuccess() {
        }

        override fun onFailure(message: String) {
        }
    }
}
