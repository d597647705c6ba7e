/*
 * Drives a phone-and-password login screen and a second "modify" mode that reuses the same form to
 * check the current password. Input flows from the two text fields through validation in login()
 * into the view model, and the result returns through the observed accountInfo into
 * handleAccountInfo. The host context is used as a LoginHandler: it receives login results and
 * login-type switches, and its token holds the typed account so it can be refilled when the screen
 * is shown again. modifyType, read from the arguments, decides the layout, which phone is
 * validated and where a successful result leads.
 */
package com.cydalia.page.account.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer
import com.cydalia.R
import com.cydalia.common.base.BaseVMFragment
import app.common.util.InputUtil
import app.common.util.StringUtil
import app.common.util.ToastUtil
import app.prefs.AppPrefs
import app.prefs.PreferenceDelegate
import com.cydalia.net.model.account.AccountInfo
import com.cydalia.page.account.AccountFindPwdActivity
import com.cydalia.page.account.PwdResetActivity
import app.login.LoginHandler
import com.cydalia.page.account.model.PasswordLoginModel
import kotlinx.android.synthetic.main.fragment_account_password_login.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 密码登录
 */
class PasswordLoginFragment : BaseVMFragment<PasswordLoginModel>() {

    /**
     * newInstance stores modifyType under "keyModifyType"; the default -1 means plain login, and
     * any other value turns on modify mode in initListener.
     */
    companion object {
        /**
         * 修改类型
         */
        fun newInstance(modifyType: Int = -1): PasswordLoginFragment = PasswordLoginFragment().apply {
            arguments = Bundle().apply {
                putInt("keyModifyType", modifyType)
            }
        }
    }

    /**
     * The host activity, cast in initListener; it stays null until then, so the earlier callback?.
     * calls do nothing.
     */
    private var callback: LoginHandler? = null
    val viewModel: PasswordLoginModel by viewModel()

    /**
     * Shared by login() and updateLoginButton(), so the button and the submit check agree on the
     * minimum password length.
     */
    private val minPasswordLength = 6

    private var modifyType = -1

    /**
     * Phone saved under "userPhone" (default ""); in modify mode it replaces the field text, which
     * only shows a masked copy.
     */
    private val loginAccountPhone: String by PreferenceDelegate("userPhone", "")
    /**
     * Last password that passed validation, kept so jumpToResetPassword can hand it on.
     */
    private var password = ""


    override fun initView() {
        pwdLogin_tv_forgetPwd.apply {
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
            paint.isAntiAlias = true
        }
        pwdLogin_tv_changeCode.apply {
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
            paint.isAntiAlias = true
        }
    }

    override fun initData() {
        pwdLogin_btn_login.setOnClickListener {
            login()
        }
        pwdLogin_tv_forgetPwd.setOnClickListener {
            openFindPassword()
        }
        // Every account edit is mirrored into callback.token, which fillAccountFromCallback reads
        // back later.
        pwdLogin_et_account.setEtTextChangeListener {
            updateLoginButton()
            callback?.token = it.toString()
        }
        pwdLogin_et_password.setEtTextChangeListener {
            updateLoginButton()
        }
        pwdLogin_tv_changeCode.setOnClickListener {
            // Both links ask the host to switch to login type 1 with an empty second argument.
            callback?.changeLoginType(1, "")
        }
        pwdLogin_tv_changeModifyType.setOnClickListener {
            callback?.changeLoginType(1, "")
        }
    }

    override fun initListener() {
        // Throws ClassCastException if the attached context does not implement LoginHandler.
        callback = attachedContext as LoginHandler
        arguments?.let {
            modifyType = it.getInt("keyModifyType", -1)
        }
        // In modify mode the account field is locked to the masked stored phone, and only the link
        // for changing the modify type is shown.
        if (modifyType != -1) {
            pwdLogin_et_account.setInputTextInfo(StringUtil.maskPhone(loginAccountPhone))
            pwdLogin_et_account.isEnabled = false
            pwdLogin_et_account.setInputIsEnable(false)
            pwdLogin_btn_login.setText(R.string.account_text_nextStep)
            pwdLogin_tv_forgetPwd.visibility = View.INVISIBLE
            pwdLogin_tv_changeCode.visibility = View.INVISIBLE
            pwdLogin_tv_changeModifyType.visibility = View.VISIBLE
        } else {
            pwdLogin_tv_forgetPwd.visibility = View.VISIBLE
            pwdLogin_tv_changeCode.visibility = View.VISIBLE
            pwdLogin_tv_changeModifyType.visibility = View.GONE
        }
    }

    override fun initObservers() {
        viewModel.accountInfo.observe(this, Observer { info ->
            info?.let { handleAccountInfo(it) }
        })

        // A null message is shown as an empty toast text.
        viewModel.errorMessage.observe(this, Observer { ToastUtil.instance.showInternal(it ?: "") })
    }

    override fun getLayoutResId(): Int = R.layout.fragment_account_password_login

    /**
     * 返回页面时填充输入文本框
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // 从其他页面返回到登录页时填充文本框
            fillAccountFromCallback()
        }
    }

    override fun onResume() {
        super.onResume()
        // 确保每次回到登录页時都填入帳號
        fillAccountFromCallback()
    }

    /**
     * 打开忘记密码界面
     */
    private fun openFindPassword() {
        val phone = pwdLogin_et_account.getInputTextInfo()

        activity?.let {
            val intent = Intent(it, AccountFindPwdActivity::class.java)
            intent.putExtra("phoneNum", phone)
            startActivity(intent)
        }
    }

    /**
     * 登录
     */
    private fun login() {
        // In modify mode the field shows the masked stored phone, as in updateLoginButton.
        val phone = if (modifyType != -1) loginAccountPhone else pwdLogin_et_account.getInputTextInfo()
        // Checks run in order and stop at the first failure, e.g. a valid phone with password
        // "abc" only reports the length rule.
        if (phone.isNullOrBlank()) {
            ToastUtil.instance.showResInternal(R.string.account_toast_phoneCanNotBeNull)
            return
        }
        if (!InputUtil.instance.isPhoneNumber(phone)) {
            ToastUtil.instance.showResInternal(R.string.account_toast_phoneFormatError)
            return
        }

        val password = pwdLogin_et_password.getInputTextInfo()
        if (password.isNullOrBlank()) {
            ToastUtil.instance.showResInternal(R.string.account_toast_passwordCanNotBeNull)
            return
        }
        if (password.length < minPasswordLength) {
            ToastUtil.instance.showResInternal(R.string.account_toast_passwordLeastLength)
            return
        }

        // Saved before the request so the reset page receives the exact password that was
        // submitted.
        this.password = password
        hideKeyboard()
        // The outcome arrives asynchronously through accountInfo or errorMessage, which are
        // observed in initObservers.
        viewModel.doPasswordLogin(phone, password)
    }

    private fun hideKeyboard() {
        val imm =
            attachedContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(pwdLogin_layout.windowToken, 0)
    }

    private fun handleAccountInfo(info: AccountInfo) {
        // modifyType 17 leads to the reset-password page; any other value stores the profile in
        // AppPrefs and reports login type 2 to the host.
        if (modifyType != 17) {
            val sexStr = StringUtil.codeToSex(info.sex)
            AppPrefs.INSTANCE.sexValue = sexStr
            AppPrefs.INSTANCE.createTime = info.createdDt ?: ""
            AppPrefs.INSTANCE.birthday = info.birthday ?: ""
            AppPrefs.INSTANCE.point = info.pointBalance ?: 0
            callback?.loginResult(
                2,
                info.nickName ?: "",
                info.phone,
                info.headImgUrl ?: "",
                info.id
            )
        } else {
            jumpToResetPassword()
        }
    }

    /**
     * 文本框为空时，将callback中的手机号填充到文本框中
     */
    private fun fillAccountFromCallback() {
        val currentInput = pwdLogin_et_account.getInputTextInfo()
        val tokenFromCallback = callback?.token
        // Fills only an empty field, so text the user has already typed is never overwritten.
        if ((currentInput.isNullOrBlank()) && !tokenFromCallback.isNullOrBlank()) {
            pwdLogin_et_account.setInputTextInfo(tokenFromCallback)
        }
    }

    /**
     * 跳转到设置密码页面
     */
    private fun jumpToResetPassword() {
        // Passes the stored phone, an empty string, the submitted password and type 19, then
        // finishes the host, which must be an Activity.
        PwdResetActivity.companion.start(
            attachedContext,
            loginAccountPhone,
            "",
            password,
            19
        )
        (attachedContext as Activity).finish()
    }


    /**
     * enable = 手机有效 && 密码.length >=6
     */
    private fun updateLoginButton() {
        val phone = if (modifyType != -1) loginAccountPhone else pwdLogin_et_account.getInputTextInfo()
        val password = pwdLogin_et_password.getInputTextInfo()

        // 根据手机与密码的合法性确定登录按钮是否可以点击
        val enable = InputUtil.instance.isPhoneNumber(phone) && password.length >= minPasswordLength
        pwdLogin_btn_login.isEnabled = enable
    }

}
