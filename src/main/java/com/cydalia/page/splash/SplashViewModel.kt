/*
 * Drives the splash screen's privacy-consent flow and its following steps, publishing each step as
 * a SplashUiModel through uiState. loadPrivacyInfo picks the policy to show by comparing the
 * stored local copy with the stored server copy. doRequestServicePrivacyInfo refreshes that data
 * in the background. The consent dialogs set agreement, and a refusal loops back until the user
 * agrees or exits. checkPermissionState then chooses between the boot page and ads by comparing
 * app version names. privacyInfo is the shared policy that the dialogs read and confirm.
 */
package com.cydalia.page.splash

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.util.DeviceInfo2
import app.prefs.AppPrefs
import app.prefs.PreferenceDelegate
import app.di.data.privacy.PrivacyRepository
import app.api.config.Result
import com.cydalia.R
import com.cydalia.common.base.BaseApplication
import com.cydalia.common.base.BaseViewModel
import com.cydalia.dialog.splash.WccPermissionExplainDialog
import com.cydalia.net.model.splash.PrivacyInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashViewModel(
    private val repository: PrivacyRepository
) : BaseViewModel() {

    /**
     * Policy currently in play; it is read by the explain dialog and set to agreed on confirm.
     */
    private var privacyInfo: PrivacyInfo? = null
    /**
     * Persisted policy JSON, including the user's agreement; version compares against it.
     */
    private var localPrivacyData by PreferenceDelegate("localPrivacyInfo", "")
    /**
     * Last server policy JSON, saved only by the silent fetch; it is compared on the next
     * loadPrivacyInfo.
     */
    private var servicePrivacyData by PreferenceDelegate("servicePrivacyInfo", "")

    private val mutableUiState = MutableLiveData<SplashUiModel>()
    val uiState: LiveData<SplashUiModel> get() = mutableUiState

    private fun postUiState(
        showProtocol: Boolean = false,
        showPermission: Boolean = false,
        showBootPage: Boolean = false,
        showAds: Boolean = false
    ) {
        // Every call passes exactly one true flag, so each new state clears the others. Assigning
        // value must happen on the main thread, which is why the fetch callbacks switch to
        // Dispatchers.Main.
        mutableUiState.value = SplashUiModel(showProtocol, showPermission, showBootPage, showAds)
    }

    /**
     * 进入权限说明步骤
     */
    private fun showBootPage() {
        postUiState(showPermission = true)
    }

    fun checkPermissionStatus() {
        checkPermissionState()
    }

    fun doGetServiceTime() {
        // Taken before the request so half the round trip can be estimated.
        val oriTime = System.currentTimeMillis()
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.fetchServiceTime()
            if (result is Result.Success) {
                // 本地与服务器的时间差，扣除一半的请求耗时
                AppPrefs.INSTANCE.serviceTimeDiff =
                    oriTime - result.data.timestamp + (System.currentTimeMillis() - oriTime) / 2
            }
        }
    }

    fun doRequestServicePrivacyInfo(showProtocol: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.fetchPrivacyInfo()
            when (result) {
                is Result.Success -> {
                    privacyInfo = result.data
                    viewModelScope.launch(Dispatchers.Main) {
                        // With showProtocol true the new policy is shown and saved as local.
                        // Otherwise it is only cached as server data for a later version check.
                        if (showProtocol) {
                            postUiState(showProtocol = true)
                            localPrivacyData = repository.toJson(privacyInfo)
                        } else {
                            servicePrivacyData = repository.toJson(privacyInfo)
                        }
                    }
                }

                is Result.Error -> {
                    viewModelScope.launch(Dispatchers.Main) {
                        if (showProtocol) {
                            // On failure a version-1, not-agreed policy is shown. When
                            // showProtocol is false, an error changes nothing.
                            privacyInfo = PrivacyInfo(version = 1, agreeStatus = false)
                            postUiState(showProtocol = true)
                        }
                    }
                }
            }
        }
    }

    fun showRefuseDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        // Not cancelable, so the dialog closes only through its buttons. The positive button
        // reopens the explain dialog, repeating until the user agrees or exits.
        builder.setCancelable(false)
        builder.setMessage(R.string.please_agree_privacy_and_service_tips)
        builder.setPositiveButton(R.string.go_back_agree_privacy_and_service, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                showPermissionExplainDialog(context)
            }
        })
        builder.setNegativeButton(R.string.go_exit_app, ExitClickListener(context))
        builder.create().show()
    }

    fun showPermissionExplainDialog(context: Context) {
        WccPermissionExplainDialog(context, privacyInfo, object : WccPermissionExplainDialog.PermissionListener {
            override fun onConfirm() {
                // Persisting the agreed copy makes a later loadPrivacyInfo take the agreed branch,
                // unless the server version is newer.
                privacyInfo?.agreeStatus = true
                privacyInfo?.let {
                    localPrivacyData = repository.toJson(it)
                }
                showBootPage()
            }

            override fun onRefuse() {
                showRefuseDialog(context)
            }
        }).show()
    }

    private fun handlePrivacyInfo(info: PrivacyInfo?) {
        // A null or unparsable policy counts as not agreed.
        val hasAgree: Boolean = info?.agreeStatus ?: false
        if (hasAgree) {
            showBootPage()
        } else {
            postUiState(showProtocol = true)
        }
    }

    fun loadPrivacyInfo() {
        // A blank store is seeded with a default version-2 policy that has no agreeStatus, so the
        // first launch shows the protocol.
        if (localPrivacyData.isNullOrBlank()) {
            localPrivacyData =
                "{\"content\": \"<div style=\\\"word-wrap:break-word;overflow:hidden;\\\">感谢您对示例应用一直以来的信任!<br />我们依据最新的监管要求更新了<a href=\\\"https://app.example/static/templates/privacy.html\\\"><span style=\\\"color:#2488f5;\\\">《隐私权政策3.0》</span></a>和<a href=\\\"https://app.example/static/templates/user-service-agreement.html\\t\\\"><span style=\\\"color:#2488f5;\\\">《用户服务协议》</span></a>，特向您说明如下:<br />1.为向您提供扫码比价、查快递、在线购物等相关基本功能，我们会收集、使用必要的信息；<br />2.基于您的授权我们可能会获取您的位置等信息，您有权拒绝或取消授权；<br />3.我们会采取安全措施保护您的信息安全；<br />4.未经您同意，我们不会从第三方处获取、共享或向其提供您的信息；<br />5.您可以查询、更新、删除您的个人信息，我们也提供账户注销的渠道。</div>\", \"version\": 2}"
        }
        if (servicePrivacyData.isNullOrBlank()) {
            privacyInfo = repository.parsePrivacyInfo(localPrivacyData)
            handlePrivacyInfo(privacyInfo)
        } else {
            val serverData = repository.parsePrivacyInfo(servicePrivacyData)
            val localData = repository.parsePrivacyInfo(localPrivacyData)
            // Unparsable data counts as version 1. For example, server 3 against local 2 shows the
            // server policy, while equal versions keep the local one.
            val serverVersion = serverData?.version ?: 1
            val localVersion = localData?.version ?: 1
            if (serverVersion > localVersion) {
                privacyInfo = serverData
                postUiState(showProtocol = true)
            } else {
                privacyInfo = localData
                handlePrivacyInfo(localData)
            }
        }
    }

    fun checkPermissionState() {
        val appVersionName = DeviceInfo2.appVersionName
        val lastBootVersion = AppPrefs.INSTANCE.lastBootVersion
        // A new app version name, or none stored, shows the boot page. Nothing here writes
        // lastBootVersion.
        if (appVersionName != lastBootVersion) {
            postUiState(showBootPage = true)
        } else {
            postUiState(showAds = true)
        }
    }

    data class SplashUiModel(
        val showProtocol: Boolean,
        val showPermission: Boolean,
        val showBootPage: Boolean,
        val showAds: Boolean
    )

    private class ExitClickListener(private val context: Context) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            // Closes all tracked activities, then finishes the given context too if it is an
            // Activity.
            BaseApplication.getInstance().finishAllActivities()
            if (context is Activity) {
                context.finish()
            }
        }
    }
}
