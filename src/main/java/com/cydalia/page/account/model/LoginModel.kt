/*
 * Handles third-party login, device reporting and the start of phone binding. checkLoginBindPhone
 * sends the third-party credentials to the repository and routes each outcome to exactly one
 * LiveData: needBindPhone, bindPhoneInfo, loginInfo or errorMessage. reportDevice stores the
 * server's device id in AppPrefs. startBindPhone cleans up the third-party fields before opening
 * BindPhoneActivity.
 */
package com.cydalia.page.account.model

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.util.Logger
import app.prefs.AppPrefs
import app.account.repository.LoginRepository
import app.api.config.Result
import com.cydalia.common.base.BaseViewModel
import com.cydalia.net.model.account.ThirdLoginInfo
import com.cydalia.page.account.BindPhoneActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginModel(private val repository: LoginRepository) : BaseViewModel() {

    private val _loginInfo = MutableLiveData<ThirdLoginInfo>()
    private val _needBindPhone = MutableLiveData<Boolean>()
    private val _errorMessage = MutableLiveData<String>()
    private val _bindPhoneInfo = MutableLiveData<ThirdLoginInfo>()

    val loginInfo: LiveData<ThirdLoginInfo> = _loginInfo
    val needBindPhone: LiveData<Boolean> = _needBindPhone
    val bindPhoneInfo: LiveData<ThirdLoginInfo> = _bindPhoneInfo
    val errorMessage: LiveData<String> = _errorMessage

    fun checkLoginBindPhone(loginType: Int, openId: String?, unionId: String?, accessToken: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = repository.grantWechat(openId, unionId, accessToken, loginType)) {
                is Result.Success -> {
                    val infoModel: ThirdLoginInfo = result.data
                    // The checks run in order. A new user always gets needBindPhone, whatever its
                    // phone. An existing user with a null or blank phone gets its info posted for
                    // binding, and only a user with a phone counts as logged in.
                    if (infoModel.isNewUser) {
                        _needBindPhone.postValue(true)
                    } else if (infoModel.phone.isNullOrBlank()) {
                        _bindPhoneInfo.postValue(infoModel)
                    } else {
                        _loginInfo.postValue(infoModel)
                    }
                }

                // 1002: account still has to be bound to a phone number
                is Result.Error -> if (result.code == 1002) {
                    _needBindPhone.postValue(true)
                } else {
                    // Any other error code passes its message on unchanged.
                    _errorMessage.postValue(result.message)
                }
            }
        }
    }

    fun reportDevice() {
        // Failures here are only logged, so no LiveData changes and observers never see them.
        viewModelScope.launch(launchContext()) {
            when (val result = repository.reportDeviceInfo()) {
                is Result.Success -> result.data.deviceId?.let {
                    AppPrefs.INSTANCE.setServiceDeviceId(it.toLong())
                }

                is Result.Error -> Logger.DEFAULT.debug("", "${result.code} ${result.message}", false)
            }
        }
    }

    fun startBindPhone(
        context: Context,
        thirdLoginType: Int,
        openId: String?,
        nickName: String?,
        unionId: String?,
        headImgUrl: String?,
        accessToken: String?,
        sex: String?,
        extra: String?
    ) {
        // Each optional field is turned from null or blank into an empty string, so the activity
        // receives no nulls; a value of only spaces also becomes empty.
        var openId: String? = openId
        if (openId.isNullOrBlank()) {
            openId = ""
        }
        var nickName: String? = nickName
        if (nickName.isNullOrBlank()) {
            nickName = ""
        }
        var unionId: String? = unionId
        if (unionId.isNullOrBlank()) {
            unionId = ""
        }
        var headImgUrl: String? = headImgUrl
        if (headImgUrl.isNullOrBlank()) {
            headImgUrl = ""
        }
        var accessToken: String? = accessToken
        if (accessToken.isNullOrBlank()) {
            accessToken = ""
        }
        var sex: String? = sex
        if (sex.isNullOrBlank()) {
            sex = ""
        }
        var extra: String? = extra
        if (extra.isNullOrBlank()) {
            extra = ""
        }
        // Login type 3 passes the union id in the open id slot
        if (thirdLoginType == 3) {
            openId = unionId
            unionId = ""
        }
        // All values go straight to BindPhoneActivity.start, and the model keeps no state from
        // this call.
        BindPhoneActivity.start(
            context,
            thirdLoginType,
            openId,
            nickName,
            unionId,
            headImgUrl,
            accessToken,
            sex,
            extra
        )
    }
}
