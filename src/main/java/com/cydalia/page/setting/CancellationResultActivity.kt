package com.cydalia.page.setting

import android.content.Context
import android.content.Intent
import android.widget.Button
import com.cydalia.R
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.page.main.MainActivity
import com.cydalia.page.setting.model.AccountCancellationModel

/**
 * Shown once the account is cancelled and logged out. Leaving it goes back to the main screen that
 * is still open under the settings screens, which then shows the logged-out state.
 */
class CancellationResultActivity : BaseVMActivity<AccountCancellationModel>() {

    override fun getLayoutResId() = R.layout.activity_cancellation_result

    override fun initView() {}

    override fun initData() {
        requireViewById<Button>(R.id.cancellationResult_btn_back).setOnClickListener { backToMain() }
    }

    override fun initListener() {}

    override fun onViewReady() {}

    override fun onBackPressed() {
        backToMain()
    }

    private fun backToMain() {
        startActivity(Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        finish()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CancellationResultActivity::class.java))
        }
    }
}
