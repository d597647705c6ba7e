/*
 * Runs the account cancellation screen. The user ticks reasons and may fill two text fields, and
 * submitApply passes them to CancellationApplyModel. When logoutResult reports true,
 * clearLoginAndShowResult wipes the stored login data in AppPrefs and opens
 * CancellationResultActivity. The user live data from ConfigManager fills elementTree, which the
 * opinions button needs before it can send its click report.
 */
package com.cydalia.page.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import app.common.util.ToastUtil
import app.prefs.AppPrefs
import app.config.ConfigManager
import app.config.launchElementByName
import com.cydalia.R
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.net.model.config.ElementTree
import com.cydalia.page.setting.model.CancellationApplyModel
import com.cydalia.statistics.core.WccReportManager
import org.koin.android.viewmodel.ext.android.viewModel
import java.io.Serializable

/**
 * 账户与注销
 */
class CancellationApplyActivity : BaseVMActivity<CancellationApplyModel>() {
    companion object {
        /**
         * Opens this screen. Each non-null pair in params is written into the Intent through the
         * putExtra overload that matches its value type.
         */
        fun start(context: Context) {
            val params = ArrayList<Pair<String, Any?>?>()
            val intent = Intent(context, CancellationApplyActivity::class.java)
            // 按值的类型写入 Intent 附加参数
            for (param in params) {
                if (param == null) continue
                val key = param.first
                // The first matching branch wins, so a String takes the String branch before
                // CharSequence. A null value matches no branch and is left out.
                when (val value = param.second) {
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
                    is Array<*> -> intent.putExtra(key, value as Serializable)
                    is ArrayList<*> -> intent.putExtra(key, value as Serializable)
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
                    is Intent -> intent.putExtra(key, value as Parcelable)
                }
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId() = R.layout.cancellation_apply_activity

    /**
     * Holds the reasons for the current submission; submitApply clears it before each new
     * collection.
     */
    private val selectedReasons = ArrayList<String>()
    private val viewModel by viewModel<CancellationApplyModel>()
    /**
     * Holds the last element tree found for the user center page, and stays null until the user
     * live data supplies one.
     */
    private var elementTree: ElementTree? = null

    override fun onViewReady() {
    }

    override fun initData() {
        findViewById<Button>(R.id.cancellationApply_btn_apply).setOnClickListener {
            submitApply()
        }

        findViewById<Button>(R.id.cancellationApply_btn_opinions).setOnClickListener {
            //点击上报
            elementTree?.let {
                // Sends a click report only when elementTree has been loaded; before that, tapping
                // the button does nothing.
                it.launchElementByName(
                    viewScope,
                    WccReportManager.Companion.ActionEnum.ACTION_CLICK,
                    "user_usercenter_bottommodel",
                    "user_usercenter_bottommodel_lefticon",
                    this
                )
            }
        }
    }

    override fun initView() {
        val applyBtn = findViewById<Button>(R.id.cancellationApply_btn_apply)
        applyBtn.isSelected = true
    }

    override fun initListener() {
        ConfigManager.instance.userLiveData.observe(this) { userInfo ->
            val elementTree = userInfo?.elementTree?.find { it.pageName == "user_usercenter" }
            if (elementTree != null) {
                this.elementTree = elementTree
            }
        }

        // Only true triggers the cleanup, so a false result leaves the user logged in and on this
        // screen.
        viewModel.logoutResult.observe(this) { success ->
            if (success) {
                // 清除所有用户信息
                clearLoginAndShowResult()
            }
        }

        // Each error message the view model posts is shown as a toast.
        viewModel.errorMessage.observe(this) { ToastUtil.instance.showInternal(it) }
    }

    private fun submitApply() {
        selectedReasons.clear()
        // Reasons are gathered in checkbox order. For example, if only boxes 2 and 4 are checked,
        // the list holds their two labels in that order.
        findViewById<CheckBox>(R.id.cancellationApply_cb_reason_1).let { if (it.isChecked) selectedReasons += it.text.toString() }
        findViewById<CheckBox>(R.id.cancellationApply_cb_reason_2).let { if (it.isChecked) selectedReasons += it.text.toString() }
        findViewById<CheckBox>(R.id.cancellationApply_cb_reason_3).let { if (it.isChecked) selectedReasons += it.text.toString() }
        findViewById<CheckBox>(R.id.cancellationApply_cb_reason_4).let { if (it.isChecked) selectedReasons += it.text.toString() }
        findViewById<CheckBox>(R.id.cancellationApply_cb_reason_5).let { if (it.isChecked) selectedReasons += it.text.toString() }

        // If no reason is checked, a toast is shown and no request is sent.
        if (selectedReasons.isEmpty()) {
            ToastUtil.instance.showResInternal(R.string.setting_ui__cancel_apply_selected_error_tip)
            return
        }
        // Both fields are trimmed and may be empty strings, since they are not checked before
        // sending.
        val bad = findViewById<EditText>(R.id.cancellationApply_et_bad).text.toString().trim()
        val reason = findViewById<EditText>(R.id.cancellationApply_et_reason).text.toString().trim()

        //提交注销申请
        viewModel.doCancellationApply(selectedReasons, bad, reason)
    }

    private fun clearLoginAndShowResult() {
        // 清除所有用户信息
        AppPrefs.INSTANCE.userPhone = ""
        AppPrefs.INSTANCE.sexValue = ""
        AppPrefs.INSTANCE.birthday = ""
        AppPrefs.INSTANCE.createTime = ""
        AppPrefs.INSTANCE.isLogin = false
        // A userId of -1 and isLogin false together mark the stored state as logged out.
        AppPrefs.INSTANCE.userId = -1
        AppPrefs.INSTANCE.userName = ""
        AppPrefs.INSTANCE.headImg = ""
        AppPrefs.INSTANCE.point = 0
        // Stores the current time rather than clearing the value.
        AppPrefs.INSTANCE.imgSignTime = System.currentTimeMillis()

        //返回结果页
        CancellationResultActivity.start(this)
    }
}
