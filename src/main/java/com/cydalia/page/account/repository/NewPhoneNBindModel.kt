/*
 * A view model for the phone-number change flow: it requests verification codes, checks the old
 * number and submits the new number through NewPhoneBindRepository. Each action starts a coroutine
 * in viewModelScope, makes one repository call and posts the outcome to a LiveData. Checking the
 * old number first reports device info when the stored serviceDeviceId is -1, then runs the check.
 * Errors from all calls share errorMessageData.
 */
package com.cydalia.page.account.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.account.repository.NewPhoneBindRepository
import app.api.config.Result
import app.common.util.Logger
import app.prefs.AppPrefs
import com.cydalia.common.base.BaseViewModel
import com.cydalia.net.model.config.DeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
Describe : 更换手机号和绑定解绑的核心model
 */
class NewPhoneNBindModel(
    private val repository: NewPhoneBindRepository
) : BaseViewModel() {
    /**
     * Only ever posted as true here; nothing in this class resets it to false.
     */
    private val _codeSent = MutableLiveData<Boolean>()
    val codeSentData: LiveData<Boolean> get() = _codeSent

    private val _changeSuccess = MutableLiveData<Boolean>()
    val changeSuccessData: LiveData<Boolean> get() = _changeSuccess

    // phoneNumber
    private val _phoneNumber = MutableLiveData<String>()
    val phoneNumberData: LiveData<String> get() = _phoneNumber

    //errorMessage
    private val _errorMessage = MutableLiveData<String>()
    val errorMessageData: LiveData<String> get() = _errorMessage

    //countdown
    private val _countdown = MutableLiveData<Int>()
    val countdownData: LiveData<Int> get() = _countdown

    //isLoading
    private val _isLoading = MutableLiveData<Boolean>()
    val loadingData: LiveData<Boolean> get() = _isLoading

    /**
     * Written only when a code request fails, and then with an empty string.
     */
    private val _verificationCode = MutableLiveData<String>()
    val codeData: LiveData<String> get() = _verificationCode

    /**
     * 绑定手机
     * @param phoneNum 手机号
     * @param code 验证码
     * @param oldPhone 旧手机号
     * @param oldPhoneCode 旧手机号验证_验证码
     */
    fun doChangePhone(phoneNum: String, code: String, oldPhone: String, oldPhoneCode: String) {
        // Runs on the IO dispatcher, so results go out via postValue; setValue would throw off the
        // main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.requestChangePhone(phoneNum, code, oldPhone, oldPhoneCode)
            if (result is Result.Success) {
                // A successful change publishes the new number on phoneNumberData rather than
                // posting to changeSuccessData.
                _phoneNumber.postValue(phoneNum)
            } else if (result is Result.Error) {
                _errorMessage.postValue(result.message)
            }
        }
    }

    /**
     * 获取手机号验证码
     * @param phoneNum 手机号
     * @param appModel 接受验证码的模式
     */
    fun doGetCode(phoneNum: String, appModel: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.requestValidateCode(phoneNum, appModel)
            if (result is Result.Success) {
                _codeSent.postValue(true)
            } else if (result is Result.Error) {
                //发验证码失败，发送错误信息并清空验证码
                _errorMessage.postValue(result.message)
                _verificationCode.postValue("")
            }
        }
    }

    //验证旧手机号 2
    /**
     * 验证旧手机号
     * serviceDeviceId2 == -1 执行1,否则直接跳到单纯的2
     * 1:重新上报设备信息serviceDeviceId
     *
     * 旧手机号安全_验证
     * @param phoneNum 旧手机号
     * @param code 验证码
     */
    fun doOldPhoneCodeValidate(phoneNum: String, code: String) {
        //如果serviceDeviceId2 == -1 执行上报
        if (AppPrefs.INSTANCE.serviceDeviceId == -1L) {
            // The device report must finish before the old phone is checked. If the report fails,
            // a log line is written and the error message is posted.
            viewModelScope.launch(launchContext()) {
                val resultDevice = repository.reportDeviceInfo()
                if (resultDevice is Result.Success) {
                    //上报成功
                    val deviceInfo: DeviceInfo = resultDevice.data as DeviceInfo
                    // A null id leaves the stored value at -1, so the next call reports the device
                    // again, but validation still goes ahead.
                    val deviseId: Long? = deviceInfo.deviceId
                    if (deviseId != null) {
                        AppPrefs.INSTANCE.serviceDeviceId = deviseId
                    }

                    // Called only after the report succeeded, so the device id is stored before
                    // the old-number check starts; it launches its own IO coroutine.
                    oldPhoneCodeValidate(phoneNum, code)
                } else if (resultDevice is Result.Error) {
                    //上报失败
                    Logger.DEFAULT.debug("", "${resultDevice.code} ${resultDevice.message}", false)
                    // On report failure the old-number check is skipped entirely; only the error
                    // message reaches observers.
                    _errorMessage.postValue(resultDevice.message)
                }
            }
        } else {
            // With a known device id, the check starts at once without a report.
            oldPhoneCodeValidate(phoneNum, code)
        }

    }

    //真正的 2
    fun oldPhoneCodeValidate(phoneNum: String, code: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result =
                repository.requestValidateCodeCheck(phoneNum, code, "changePhone")
            if (result is Result.Success) {
                // Success of the old-number check, not the final change, is what posts to
                // changeSuccessData.
                _changeSuccess.postValue(true)
            } else if (result is Result.Error) {
                _errorMessage.postValue(result.message)
            }
        }
    }
}
