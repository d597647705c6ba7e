/*
 * Gathers phone change, password change, account cancellation and third-party binds on one
 * settings screen. Bind state lives in the bound array. The launch extras fill it, and it is
 * updated when bindSuccess fires. A bind starts in bindThirdAccount, which records bindingType and
 * asks the share SDK for the platform profile. authListener then hands the result, plus the stored
 * profile values, to the view model. umShareApi is set only in onViewReady, so bind taps before
 * then do nothing, and it is released in onDestroy.
 */
package com.cydalia.page.setting

import android.content.Context
import android.content.Intent
import app.common.util.StringUtil
import app.common.util.ToastUtil
import app.prefs.AppPrefs
import com.cydalia.R
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.common.view.WccSettingInfoView
import com.cydalia.page.account.ModifyPwdOrPhoneActivity
import com.cydalia.page.account.NewPhoneBindActivity
import com.cydalia.page.setting.model.AccountSecurityModel
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Account and security: change the phone, change the password, bind WeChat, QQ or Sina Weibo, cancel
 * the account. The profile values and bind states come from SettingActivity; the profile values go
 * with a bind request so that the account keeps its own nickname, sex and head image.
 */
class AccountSecurityActivity : BaseVMActivity<AccountSecurityModel>() {

    private val viewModel by viewModel<AccountSecurityModel>()
    /**
     * Null until onViewReady; while it is null, bindThirdAccount returns without any toast.
     */
    private var umShareApi: UMShareAPI? = null

    // Indexed by third-party type - 1 (types 1 WeChat, 2 QQ, 3 Sina Weibo, as in LoginActivity).
    private val platforms = arrayOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
    /**
     * platforms, rowIds, notInstalledTips and bound share one index order (WeChat, QQ, Sina
     * Weibo), so an entry added to one must be added to all.
     */
    private val rowIds = intArrayOf(R.id.accountSecurity_wechat, R.id.accountSecurity_qq, R.id.accountSecurity_sina)
    private val notInstalledTips = intArrayOf(R.string.login_toast_no_wechat, R.string.login_toast_no_qq, R.string.toast_no_weibo)
    private val bound = BooleanArray(3)
    /**
     * The third-party type of the last bind started, 1 to 3. It is -1 until a bind row is tapped,
     * and it keeps its value after the bind ends.
     */
    private var bindingType = -1

    private var nickName = ""
    private var sex = ""
    private var headImgUrl = ""

    private val authListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {}

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>?) {
            // Empty or missing data ends the callback without binding or toasting.
            if (data.isNullOrEmpty()) return
            // 0: authorization finished; QQ and WeChat then deliver the profile as action 2, while
            // Sina's authorization data is enough.
            if (action == 0 && platform != SHARE_MEDIA.SINA) {
                // The same listener is passed, so the profile reply comes back here with another
                // action and falls through to the bind call.
                umShareApi?.getPlatformInfo(this@AccountSecurityActivity, platform, this)
                return
            }
            // The token is tried under two key spellings, and any missing key goes through as
            // null. The screen's own nickname, sex and head image travel alongside the platform's
            // name, gender and icon.
            viewModel.doBindThirdAccount(this@AccountSecurityActivity, bindingType, data["openid"],
                data["accessToken"] ?: data["accesstoken"], data["uid"], data["name"], data["gender"],
                data["iconurl"], nickName, sex, headImgUrl)
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, throwable: Throwable?) {
            ToastUtil.instance.showResInternal(R.string.toast_thirdLogin_error)
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            ToastUtil.instance.showResInternal(R.string.toast_user_cancel)
        }
    }

    override fun getLayoutResId() = R.layout.activity_account_security

    override fun initView() {
        nickName = intent.getStringExtra("nickName") ?: ""
        sex = intent.getStringExtra("sex") ?: ""
        headImgUrl = intent.getStringExtra("headImgUrl") ?: ""
        // Missing extras count as unbound, for example when start(context) creates a fresh screen
        // without them.
        bound[0] = intent.getBooleanExtra("isBindWechat", false)
        bound[1] = intent.getBooleanExtra("isBindQQ", false)
        bound[2] = intent.getBooleanExtra("isBindSina", false)
        for (index in bound.indices) showBindState(index)
    }

    override fun initData() {
        row(R.id.accountSecurity_modifyPhone).setSettingItemClickListener { startActivity(Intent(this, NewPhoneBindActivity::class.java)) }
        row(R.id.accountSecurity_modifyPwd).setSettingItemClickListener { ModifyPwdOrPhoneActivity.launcher.start(this) }
        row(R.id.accountSecurity_cancellation).setSettingItemClickListener { startActivity(Intent(this, AccountCancellationActivity::class.java)) }
        for (index in rowIds.indices) {
            row(rowIds[index]).setSettingItemClickListener { bindThirdAccount(index) }
        }
    }

    override fun initListener() {
        viewModel.bindSuccess.observe(this) {
            // A recreated screen gets the last value again before any new bind started.
            if (bindingType > 0) {
                bound[bindingType - 1] = true
                showBindState(bindingType - 1)
                ToastUtil.instance.showResInternal(R.string.accountSecurity_bindSuccess)
            }
        }
        viewModel.errorMessage.observe(this) { ToastUtil.instance.showInternal(it) }
    }

    override fun onViewReady() {
        // Configured before the first bind can use it, since every bind tap checks umShareApi
        // first.
        umShareApi = UMShareAPI.get(this).also { it.setShareConfig(UMShareConfig().isNeedAuthOnGetUserInfo(true)) }
    }

    override fun onResume() {
        super.onResume()
        // The phone may have just been changed in NewPhoneBindActivity.
        row(R.id.accountSecurity_modifyPhone).setRightTextInfo(StringUtil.maskPhone(AppPrefs.INSTANCE.userPhone))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The share SDK's authorization reports back through this activity's result, so every
        // result is handed on to it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        umShareApi?.release()
    }

    private fun row(id: Int) = requireViewById<WccSettingInfoView>(id)

    private fun showBindState(index: Int) {
        row(rowIds[index]).setRightTextInfo(if (bound[index]) R.string.accountSecurity_bound else R.string.accountSecurity_unbound)
    }

    private fun bindThirdAccount(index: Int) {
        val api = umShareApi ?: return
        // An already bound row and a missing app each end in a toast. Otherwise, for index 1,
        // bindingType becomes 2 (QQ) and the profile request starts with authListener.
        when {
            bound[index] -> ToastUtil.instance.showResInternal(R.string.accountSecurity_isBind)
            !api.isInstall(this, platforms[index]) -> ToastUtil.instance.showResInternal(notInstalledTips[index])
            else -> {
                bindingType = index + 1
                api.getPlatformInfo(this, platforms[index], authListener)
            }
        }
    }

    companion object {
        /** Back to the open security screen (after a password change), which keeps its extras. */
        fun start(context: Context) {
            // CLEAR_TOP closes the screens above an open instance and SINGLE_TOP reuses that
            // instance, so it is not created anew.
            context.startActivity(Intent(context, AccountSecurityActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }

        fun start(context: Context, nickName: String?, sex: String?, headImgUrl: String?,
                  isBindQQ: Boolean, isBindWechat: Boolean, isBindSina: Boolean) {
            // Null profile values become empty strings when initView reads them back.
            context.startActivity(Intent(context, AccountSecurityActivity::class.java)
                .putExtra("nickName", nickName).putExtra("sex", sex).putExtra("headImgUrl", headImgUrl)
                .putExtra("isBindQQ", isBindQQ).putExtra("isBindWechat", isBindWechat).putExtra("isBindSina", isBindSina))
        }
    }
}
