package com.cydalia.page.account

import android.widget.Button
import android.widget.TextView
import android.view.View
import app.common.util.InputUtil
import app.common.util.ToastUtil
import com.cydalia.R
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.common.view.WccInputEditText
import com.cydalia.common.view.WccTitle
import com.cydalia.page.account.model.FindPwdModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Forgotten password: a code is sent to the registered phone ("phoneNum" extra prefills it), and once
 * the code checks out PwdResetActivity sets the new password with it.
 */
class AccountFindPwdActivity : BaseVMActivity<FindPwdModel>() {

    private val viewModel by viewModel<FindPwdModel>()
    private val phoneInput by lazy { requireViewById<WccInputEditText>(R.id.phoneCode_et_phone) }
    private val codeInput by lazy { requireViewById<WccInputEditText>(R.id.phoneCode_et_code) }

    override fun getLayoutResId() = R.layout.activity_phone_code

    override fun initView() {
        requireViewById<WccTitle>(R.id.phoneCode_title).setTitle(R.string.accountLogin_title_findPwd)
        requireViewById<TextView>(R.id.phoneCode_tv_tips).visibility = View.GONE
        phoneInput.setInputHintText(R.string.accountLogin_et_hint_findPwd_phone)
        requireViewById<Button>(R.id.phoneCode_btn_action).setText(R.string.account_text_nextStep)
        intent.getStringExtra("phoneNum")?.let { phoneInput.setInputTextInfo(it) }
    }

    override fun initData() {
        codeInput.setRightTextClickListener {
            val phone = phoneInput.getInputTextInfo()
            if (checkPhoneInput(phone)) viewModel.sendValidateCode(phone)
        }
        requireViewById<Button>(R.id.phoneCode_btn_action).setOnClickListener {
            val phone = phoneInput.getInputTextInfo()
            val code = codeInput.getInputTextInfo()
            if (checkPhoneInput(phone) && checkCodeInput(code)) viewModel.checkValidateCode(phone, code)
        }
    }

    override fun initListener() {
        viewModel.sendCodeSuccess.observe(this) {
            codeInput.setRightTextIsEnable(false)
            viewModel.startCountDown(60)
        }
        viewModel.countDown.observe(this) { codeInput.setRightText(getString(R.string.accountLogin_codeSend, it.toString())) }
        viewModel.countdownFinished.observe(this) { codeInput.resetSendCode() }
        viewModel.validateCodeSuccess.observe(this) {
            PwdResetActivity.companion.start(this, phoneInput.getInputTextInfo(), codeInput.getInputTextInfo(), "", -1)
            finish()
        }
        viewModel.errorMessage.observe(this) { ToastUtil.instance.showInternal(it) }
    }

    override fun onViewReady() {}

    override fun onDestroy() {
        super.onDestroy()
        viewModel.cancelJob()
    }
}

/** Shows the matching toast and answers false for a blank or malformed phone number. */
internal fun checkPhoneInput(phone: String): Boolean {
    val error = when {
        phone.isBlank() -> R.string.toast_phoneIsNull
        !InputUtil.instance.isPhoneNumber(phone) -> R.string.toast_phoneIsNotRight
        else -> return true
    }
    ToastUtil.instance.showResInternal(error)
    return false
}

/** Shows the matching toast and answers false for a blank code or one shorter than six characters. */
internal fun checkCodeInput(code: String): Boolean {
    val error = when {
        code.isBlank() -> R.string.toast_codeIsNull
        code.length < 6 -> R.string.toast_codeLengthIsNotRight
        else -> return true
    }
    ToastUtil.instance.showResInternal(error)
    return false
}

/** Ends a resend countdown: the send link is live again with its own label. */
internal fun WccInputEditText.resetSendCode() {
    setRightTextIsEnable(true)
    setRightText(R.string.accountLogin_sendValidateCode)
}
