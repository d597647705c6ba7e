/*
 * Drives a phone-number and verification-code login screen that also binds a third-party login to
 * an account. The thirdLoginType argument from createWithLoginInfo decides the mode: any value
 * other than -1 hides the password switch and the agreement views, and sends the returned account
 * through a bind request instead of reporting it at once. Input listeners lead to sendCode and
 * submitLogin, which check the input before calling the view model. The view model's LiveData
 * outputs drive the resend countdown, toasts, saved preferences and the final
 * LoginHandler.loginResult call, and the countdown is cancelled in onDestroyView.
 */
package com.cydalia.page.account.fragment

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.cydalia.R
import com.cydalia.common.base.BaseVMFragment
import app.common.util.InputUtil
import app.common.util.StringUtil
import app.common.util.ToastUtil
import app.prefs.AppPrefs
import app.config.launchElementByName
import app.config.ConfigManager
import com.cydalia.net.model.account.AccountInfo
import com.cydalia.net.model.config.ElementTree
import app.login.LoginHandler
import com.cydalia.page.account.model.CodeFastLoginModel
import com.cydalia.statistics.core.WccReportManager
import kotlinx.android.synthetic.main.wcc_fagment_account_login_code_fast.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class CodeFastLoginFragment : BaseVMFragment<CodeFastLoginModel>() {

    /**
     * Set in initListener; every use goes through ?. so calls made before that are skipped.
     */
    private var callback: LoginHandler? = null

    /**
     * -1 means plain phone login; any other value switches the whole fragment into bind mode.
     */
    private var thirdLoginType: Int = -1
    /**
     * Third-party credentials and profile read from arguments in initListener and passed unchanged
     * to doBindThirdAccount; argHeadImgUrl and argNickName hold the third-party values and stay
     * apart from headImgUrl and nickName below.
     */
    private var openId: String = ""
    private var unionId: String = ""
    private var accessToken: String = ""
    private var argHeadImgUrl: String = ""
    private var argNickName: String = ""
    private var sex: String = ""
    /**
     * Filled from the server's account in bind mode and read later by notifyThirdLoginResult, so
     * they must be set before bindSuccess fires.
     */
    private var headImgUrl: String = ""
    private var nickName: String = ""
    private var phone: String = ""
    /**
     * Stays -1 until account info arrives.
     */
    private var userId: Int = -1

    /**
     * reportClick does nothing while this is still null.
     */
    private var elementTree: ElementTree? = null

    private val viewModel by viewModel<CodeFastLoginModel>()

    /**
     * Shared by submitLogin and refreshLoginButton, so a 5-character code both keeps the button
     * disabled and is rejected on submit.
     */
    private val minCodeLength = 6

    override fun getLayoutResId() = R.layout.wcc_fagment_account_login_code_fast

    override fun initListener() {
        // attachedContext must implement LoginHandler, or this cast throws.
        callback = attachedContext as LoginHandler
        // arguments is null for fragments built by create(), so the defaults remain and bind mode
        // stays off.
        arguments?.let {
            thirdLoginType = it.getInt("thirdLoginType", -1)
            openId = it.getString("openId", "")
            unionId = it.getString("unionId", "")
            accessToken = it.getString("accessToken", "")
            argHeadImgUrl = it.getString("headImgUrl", "")
            argNickName = it.getString("nickName", "")
            sex = it.getString("sex", "")
        }
        // Bind mode hides the agreement checkbox, which is why submitLogin skips the agreement
        // check in that mode.
        if (thirdLoginType != -1) {
            codeFastLogin_tv_changePwd.visibility = View.GONE
            codeFastLogin_tv_1.visibility = View.GONE
            codeFastLogin_cb_agreement.visibility = View.GONE
            codeFastLogin_tv_2.visibility = View.GONE
            codeFastLogin_tv_3.visibility = View.GONE
            codeFastLogin_tv_4.visibility = View.GONE
        }
    }

    override fun initView() {
        // Assigning flags replaces every paint flag, clearing anti-aliasing too, so isAntiAlias is
        // set again right after.
        codeFastLogin_tv_changePwd.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        codeFastLogin_tv_changePwd.paint.isAntiAlias = true
        codeFastLogin_tv_2.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        codeFastLogin_tv_2.paint.isAntiAlias = true
        codeFastLogin_tv_4.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        codeFastLogin_tv_4.paint.isAntiAlias = true
    }

    override fun initData() {
        codeFastLogin_et_code.setRightTextClickListener {
            sendCode()
        }
        codeFastLogin_btn_login.setOnClickListener {
            submitLogin()
        }
        // Each change to the account field re-checks the button and forwards the current text to
        // the callback.
        codeFastLogin_et_account.setEtTextChangeListener { text ->
            refreshLoginButton()
            callback?.sendVerifyCode(text.toString())
        }

        codeFastLogin_et_code.setEtTextChangeListener {
            refreshLoginButton()
        }
        codeFastLogin_tv_changePwd.setOnClickListener {
            callback?.changeLoginType(2, "")
        }
        codeFastLogin_tv_2.setOnClickListener {
            reportClick("user_usercenter_bottommodel","user_usercenter_bottommodel_agreement")
        }
        codeFastLogin_tv_4.setOnClickListener {
            reportClick("user_usercenter_bottommodel","user_usercenter_bottommodel_policy")
        }
    }

    override fun initObservers() {
        viewModel.apply {
            // codeSent starts the countdown, countdown ticks relabel the resend text, and
            // countdownFinished enables it again.
            codeSent.observe(this@CodeFastLoginFragment, Observer {
                startCountdown()
            })

            error.observe(this@CodeFastLoginFragment, Observer {
                ToastUtil.instance.showInternal(it)
            })

            accountInfo.observe(this@CodeFastLoginFragment, Observer { info ->
                onAccountInfoReceived(info)
            })

            countdown.observe(this@CodeFastLoginFragment, Observer { second ->
                showCountdown(second)
            })

            countdownFinished.observe(this@CodeFastLoginFragment, Observer {
                enableResendButton()
            })

            // Fires only after doBindThirdAccount, which is called only in bind mode.
            bindSuccess.observe(this@CodeFastLoginFragment, Observer {
                notifyThirdLoginResult()
            })
        }

        // Keeps the first tree whose pageName is "user_usercenter"; if none matches, the previous
        // tree is kept.
        ConfigManager.getInstance().userLiveData.observe(this, Observer {
            it?.elementTree?.find { x -> x.pageName == "user_usercenter" }?.let { tree ->
                elementTree = tree
            }
        })
    }

    /**
     * 提交登录
     */
    private fun submitLogin() {
        // Checks run in order (blank phone, bad format, blank code, short code, agreement), and
        // the first failure shows a toast and stops.
        val phone = codeFastLogin_et_account.getInputTextInfo()
        if (phone.isNullOrBlank()) {
            ToastUtil.instance.showResInternal(R.string.toast_phoneIsNull)
            return
        }
        if (!InputUtil.instance.isPhoneNumber(phone)) {
            ToastUtil.instance.showResInternal(R.string.toast_phoneIsNotRight)
            return
        }

        val code = codeFastLogin_et_code.getInputTextInfo()
        if (code.isNullOrBlank()) {
            ToastUtil.instance.showResInternal(R.string.toast_codeIsNull)
            return
        }

        if (code.length < minCodeLength) {
            ToastUtil.instance.showResInternal(R.string.toast_codeLengthIsNotRight)
            return
        }
        // The agreement is required only in plain login mode, where the checkbox is visible.
        if (!codeFastLogin_cb_agreement.isChecked && thirdLoginType == -1) {
            ToastUtil.instance.showResInternal(R.string.toast_protocol_isNotAgree)
            return
        }
        viewModel.doCodeLoginOrRegister(phone, code)
    }

    /**
     * 发送验证码
     */
    private fun sendCode() {
        val account = codeFastLogin_et_account.getInputTextInfo()
        // The blank case is matched first, so isPhoneNumber only sees non-blank input.
        when {
            account.isNullOrBlank() -> {
                ToastUtil.instance.showResInternal(R.string.toast_phoneIsNull)
            }

            !InputUtil.instance.isPhoneNumber(account) -> {
                ToastUtil.instance.showResInternal(R.string.toast_phoneIsNotRight)
            }

            else -> {
                viewModel.doGetValidateCode(account)
            }
        }
    }

    /**
     * 开始倒计时发送验证码
     */
    private fun startCountdown() {
        // Disables resend before the 60-second countdown starts; enableResendButton turns it back
        // on.
        codeFastLogin_et_code.setRightTextIsEnable(false)
        viewModel.doCountDownSendCode(60)
    }

    /**
     * 显示倒计时
     */
    private fun showCountdown(second: Int) {
        // The seconds value fills the placeholder in accountLogin_codeSend, so 42 remaining
        // seconds puts "42" in the label.
        val fullText = String.format(resources.getString(R.string.accountLogin_codeSend), second.toString())
        codeFastLogin_et_code.setRightText(fullText)
    }

    private fun onAccountInfoReceived(info: AccountInfo) {
        // Profile values are saved in both modes, with "" or 0 standing in for missing fields,
        // before the mode branch.
        AppPrefs.INSTANCE.sexValue = StringUtil.codeToSex(info.sex)
        AppPrefs.INSTANCE.createTime = info.createdDt ?: ""
        AppPrefs.INSTANCE.birthday = info.birthday
                ?: ""
        AppPrefs.INSTANCE.point = info.pointBalance ?: 0
        AppPrefs.INSTANCE.userId = info.id
        userId = info.id

        // Keeps the server's phone, nickname and avatar for notifyThirdLoginResult, then sends
        // both the third-party values and the account values to the bind call.
        if (thirdLoginType != -1) {
            phone = info.phone

            nickName = info.nickName ?: ""
            headImgUrl = info.headImgUrl
                    ?: ""

            viewModel.doBindThirdAccount(thirdLoginType, openId, accessToken, unionId, argNickName, sex, argHeadImgUrl, nickName, info.sex.toString(), headImgUrl)
        } else {
            // Plain mode reports the login at once with type 3.
            callback?.loginResult(3, info.nickName ?: "", info.phone, info.headImgUrl ?: "", info.id)
        }
    }

    /**
     * 还原用户输入的账号
     */
    private fun restoreAccountInput() {
        // Refills the account field only when it is empty and the callback holds a non-blank
        // account, so typed text is never overwritten.
        val input1 = codeFastLogin_et_account.getInputTextInfo()
        val input2 = callback?.account?.takeUnless { it.isNullOrBlank() }
        if (input1.isNullOrBlank() && input2 != null) {
            codeFastLogin_et_account.setInputTextInfo(input2)
        }
    }

    /**
     * A fragment shown again by hide/show may not get onResume, so the account is restored here as
     * well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            restoreAccountInput()
        }
    }

    override fun onResume() {
        super.onResume()
        restoreAccountInput()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown together with the view whose resend text it updates.
        viewModel.cancelCountdown()
    }

    /**
     * 刷新登录按钮状态
     */
    private fun refreshLoginButton() {
        val account = codeFastLogin_et_account.getInputTextInfo()
        val code = codeFastLogin_et_code.getInputTextInfo()
        // For example, a valid phone with code "12345" gives 5 < 6 and disables the button;
        // "123456" enables it.
        codeFastLogin_btn_login.isEnabled = InputUtil.instance.isPhoneNumber(account) && code.length >= minCodeLength
    }

    private fun enableResendButton() {
        codeFastLogin_et_code.setRightTextIsEnable(true)
        // Puts back the original send-code label in place of the countdown text.
        codeFastLogin_et_code.setRightText(R.string.accountLogin_sendValidateCode)
    }

    private fun notifyThirdLoginResult() {
        callback?.let {
            // Uses the account nickname if it is not blank, else the third-party one, else "". For
            // example, a blank account name and third-party "Lee" give "Lee".
            val tempNickName = when {
                nickName.isNotBlank() -> nickName
                !TextUtils.isEmpty(argNickName) -> argNickName
                else -> ""
            }
            // The same fallback applies to the avatar URL.
            val tempHeaderUrl = if (headImgUrl.isNullOrBlank()) {
                if (!TextUtils.isEmpty(argHeadImgUrl)) {
                    argHeadImgUrl
                } else ""
            } else headImgUrl
            it.loginResult(3, tempNickName, phone, tempHeaderUrl, userId)
        }
    }

    /**
     * Sends nothing when no user-center element tree has arrived yet.
     */
    fun reportClick(pageName:String, widget:String) {
        elementTree?.launchElementByName(viewScope, WccReportManager.Companion.ActionEnum.ACTION_CLICK,
                pageName, widget, activity, extraId = "")
    }

    companion object {
        fun create(): CodeFastLoginFragment {
            return CodeFastLoginFragment()
        }

        /**
         * Null values may be stored; initListener's getString(key, "") returns "" for them.
         */
        fun createWithLoginInfo(thirdLoginType: Int, openId: String?, accessToken: String?, unionId: String?,
                                nickName: String?, sex: String?, headImgUrl: String?): CodeFastLoginFragment {
            return CodeFastLoginFragment().apply {
                arguments = Bundle().apply {
                    putInt("thirdLoginType", thirdLoginType)
                    putString("openId", openId)
                    putString("unionId", unionId)
                    putString("accessToken", accessToken)
                    putString("nickName", nickName)
                    putString("sex", sex)
                    putString("headImgUrl", headImgUrl)
                }
            }
        }
    }
}
