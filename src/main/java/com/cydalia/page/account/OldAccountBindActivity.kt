/*
 * Runs a phone bind on the shared phone-code layout. The send link checks the phone with
 * checkPhoneInput and asks the model for a code. The model's codeSent disables the link and starts
 * a countdown from 60 that relabels it until countDownFinished restores it. The action button
 * checks both fields before asking the model to bind. Only boundPhone closes the screen, with the
 * result extras; errors are only toasted, so the user stays and can retry.
 */
package com.cydalia.page.account

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import app.common.util.ToastUtil
import com.cydalia.R
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.common.view.WccInputEditText
import com.cydalia.common.view.WccTitle
import com.cydalia.page.account.model.OldAccountBindModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * An existing account that has no phone yet binds one with an SMS code. LoginActivity reads the
 * answer to request 7: "oldAccountBindPhoneResult" and the bound "phoneNum".
 */
class OldAccountBindActivity : BaseVMActivity<OldAccountBindModel>() {

    private val viewModel by viewModel<OldAccountBindModel>()
    private val phoneInput by lazy { requireViewById<WccInputEditText>(R.id.phoneCode_et_phone) }
    private val codeInput by lazy { requireViewById<WccInputEditText>(R.id.phoneCode_et_code) }

    override fun getLayoutResId() = R.layout.activity_phone_code

    override fun initView() {
        // The layout is also used by AccountFindPwdActivity, so the title, tip and button text are
        // set here for the bind case.
        requireViewById<WccTitle>(R.id.phoneCode_title).setTitle(R.string.accountLogin_bindPhoneTitle)
        requireViewById<TextView>(R.id.phoneCode_tv_tips).setText(R.string.oldAccountBind_tips)
        requireViewById<Button>(R.id.phoneCode_btn_action).setText(R.string.accountLogin_bindPhoneTitle)
    }

    override fun initData() {
        codeInput.setRightTextClickListener {
            val phone = phoneInput.getInputTextInfo()
            if (checkPhoneInput(phone)) viewModel.doGetValidateCode(phone)
        }
        requireViewById<Button>(R.id.phoneCode_btn_action).setOnClickListener {
            val phone = phoneInput.getInputTextInfo()
            val code = codeInput.getInputTextInfo()
            if (checkPhoneInput(phone) && checkCodeInput(code)) viewModel.doOldAccountBindPhone(phone, code)
        }
    }

    override fun initListener() {
        viewModel.codeSent.observe(this) {
            // The link stays disabled until countDownFinished fires, so no second code can be
            // asked for during the countdown.
            codeInput.setRightTextIsEnable(false)
            viewModel.doCountDownSendCode(60)
        }
        viewModel.countDown.observe(this) { codeInput.setRightText(getString(R.string.accountLogin_codeSend, it.toString())) }
        viewModel.countDownFinished.observe(this) { codeInput.resetSendCode() }
        viewModel.boundPhone.observe(this) { phone ->
            setResult(RESULT_OK, Intent().putExtra("oldAccountBindPhoneResult", true).putExtra("phoneNum", phone))
            finish()
        }
        viewModel.errorMessage.observe(this) { ToastUtil.instance.showInternal(it) }
    }

    override fun onViewReady() {}

    override fun onDestroy() {
        super.onDestroy()
        // The model's countdown is cancelled together with the screen.
        viewModel.cancelCountDown()
    }

    companion object {
        /**
         * Takes an Activity because the answer comes back through startActivityForResult.
         */
        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, OldAccountBindActivity::class.java), 7)
        }
    }
}
