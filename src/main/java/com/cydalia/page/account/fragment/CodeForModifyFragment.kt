/*
 * Drives the SMS-code step before a password reset for the phone number kept in preferences.
 * Tapping send or resend asks the view model for a code. Each codeSent emission hides the send
 * layout, shows the code input, disables resend and starts a 60-second countdown. Countdown ticks
 * rewrite the resend button's text until countdownFinished re-enables it. Once the input holds six
 * or more characters the code is validated, and validateSuccess opens the reset screen with the
 * phone and the code kept in the `code` field.
 */
package com.cydalia.page.account.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.cydalia.R
import com.cydalia.common.base.BaseVMFragment
import app.common.util.StringUtil
import app.common.util.ToastUtil
import app.prefs.PreferenceDelegate
import com.cydalia.common.view.WccCodeInputView
import com.cydalia.page.account.PwdResetActivity
import app.login.LoginHandler
import com.cydalia.page.account.model.CodeForModifyModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 修改密码的验证码页面
 *
 * **/
class CodeForModifyFragment: BaseVMFragment<CodeForModifyModel>(){

    private val viewModel by viewModel<CodeForModifyModel>()
    override fun getLayoutResId() = R.layout.fragment_code_for_modify
    /**
     * Validation starts only when the input reaches at least this many characters.
     */
    private val codeLength = 6
    /**
     * Written by the input listener and later read by openPwdReset, so it holds the code that was
     * sent for validation.
     */
    private var code = ""
    /**
     * Read from the "userPhone" preference, defaulting to an empty string; the unmasked value is
     * used for every request.
     */
    private var loginAccountPhone by PreferenceDelegate("userPhone", "")
    private var loginCallback: LoginHandler? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown so no tick calls findViewById, whose view!! would throw once the
        // view is gone.
        viewModel.cancelCountdown()
    }

    override fun initListener() {
        // The host context must implement LoginHandler; otherwise this cast throws
        // ClassCastException.
        loginCallback = attachedContext as LoginHandler
        arguments?.getInt("modifyType", -1)
    }

    override fun initData() {

        // 发送验证码
        findViewById<Button>(R.id.codeModify_btn_sendCode).setOnClickListener { requestCode() }

        // 切换登录方式
        findViewById<TextView>(R.id.codeModify_tv_changeType).setOnClickListener {
            loginCallback?.changeLoginType(2, "")
        }

        // 验证码输入框
        findViewById<WccCodeInputView>(R.id.codeModify_codeInput).setInputListener(object :
            WccCodeInputView.InputListener {
            override fun onTextChanged(
                currentText: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Input "12345" triggers nothing, while "123456" sends a validation; every later
                // change at that length validates again.
                if (currentText != null && currentText.length >= codeLength) {
                    code = currentText.toString()
                    // 验证验证码
                    viewModel.doCodeValidate(loginAccountPhone, code)
                }
            }
        })

        // 重新发送验证码操作
        findViewById<Button>(R.id.codeModify_tv_codeResend).setOnClickListener { requestCode() }
    }

    override fun initView() {
        // Masking only affects what is displayed; loginAccountPhone itself stays unmasked.
        val maskPhone = StringUtil.maskPhone(loginAccountPhone)
        // 显示手机号
        findViewById<EditText>(R.id.codeModify_et_phone).setText(maskPhone)
    }

    /**
     * Observers use the fragment as lifecycle owner, so callbacks stop when it is destroyed.
     */
    override fun initObservers() {
        // 发送验证码成功，显示验证布局
        viewModel.codeSent.observe( this, Observer {
            // Runs on each emission, so every successful resend restarts the 60-second countdown.
            showValidateLayout()
        })
        // 验证验证码成功，跳转到重置密码页面
        viewModel.validateSuccess.observe(this,Observer {
            openPwdReset()
        })

        // 重新发送验证码倒计时
        viewModel.countdown.observe(this, Observer {
            showResendCountdown(it)
        })

        // 重新发送验证码倒计时完成，显示重新发送按钮
        viewModel.countdownFinished.observe(this, Observer {
            resetResendButton()
        })

        // 显示 Toast
        viewModel.errorMessage.observe(
            this,
            MessageObserver
        )
    }

    /**
     * A single shared observer; a null message becomes an empty toast text.
     */
    private object MessageObserver : Observer<String?> {
        override fun onChanged(message: String?) {
            ToastUtil.instance.showInternal(message ?: "")
        }
    }

    // 在当前页面的根视图中查找控件
    private fun <T : View> findViewById(id: Int): T = view!!.findViewById(id)

    /**
     * 发送验证码
     */
    private fun requestCode() {
        // Both the send and the resend buttons call this with the stored phone.
        viewModel.doGetCode(loginAccountPhone)
    }

    // 发送成功后显示验证布局
    private fun showValidateLayout() {
        // 关闭发送验证码布局
        findViewById<ConstraintLayout>(R.id.codeModify_layout_send).visibility = View.GONE
        // 显示验证布局(输入框
        findViewById<ConstraintLayout>(R.id.codeModify_layout_validate).visibility = View.VISIBLE
        // 重新发送按钮
        findViewById<Button>(R.id.codeModify_tv_codeResend).isEnabled = false
        // 发送成功后开始倒计时
        viewModel.doCountDownSendCode(60)
    }

    /**
     * 重新显示发送按钮
     */
    private fun resetResendButton() {
        // Turns resend back on after the countdown, undoing the disable in showValidateLayout.
        findViewById<Button>(R.id.codeModify_tv_codeResend).isEnabled = true
        findViewById<Button>(R.id.codeModify_tv_codeResend).setText(R.string.accountLogin_sendValidateCode)
    }


    /**
     * 刷新剩余时间
     */
    private fun showResendCountdown(countdown: Int) {
        // The remaining seconds are put into the string resource as text, for example 45 becomes
        // "45".
        val text = String.format(resources.getString(R.string.accountLogin_codeSend), countdown.toString())
        findViewById<Button>(R.id.codeModify_tv_codeResend).text = text
    }

    /**
     * 验证验证码成功之后，开启重置密码页面
     */
    private fun openPwdReset() {
        // Passes the full phone and the last code that reached six characters.
        com.cydalia.page.account.PwdResetActivity.companion.start(attachedContext, loginAccountPhone, code, "", 20)
    }


    companion object FragmentFactory {
        /**
         * Stores modifyType in the arguments Bundle under the same key that initListener reads, so
         * the value survives fragment recreation.
         */
        fun newInstance(modifyType: Int): CodeForModifyFragment {
            val args = Bundle()
            args.putInt("modifyType", modifyType)
            val fragment = CodeForModifyFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
