/*
 * Logs in with a phone number and password, first registering the device with the backend when no
 * device id is stored yet. doPasswordLogin chooses between that registration step and a direct
 * call to passwordLogin. passwordLogin serializes the returned account to JSON, stores it in two
 * places, and publishes it through accountInfo. Failures from either request are posted to
 * errorMessage.
 */
package com.cydalia.page.account.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.account.repository.PasswordLoginRepository
import app.api.config.Result
import app.cache.entity.KeyValueRecord
import app.cache.facade.KeyValueCache
import app.common.util.GsonHolder
import app.common.util.Logger
import app.common.util.PreferenceHelper
import app.prefs.AppPrefs
import app.prefs.PreferenceDelegate
import com.cydalia.common.base.BaseViewModel
import com.cydalia.net.model.account.AccountInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PasswordLoginModel(
    private val repository: PasswordLoginRepository
) : BaseViewModel() {

    private val accountInfoMutable = MutableLiveData<AccountInfo?>()
    val accountInfo: LiveData<AccountInfo?> = accountInfoMutable

    private val errorMessageMutable = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = errorMessageMutable

    fun doPasswordLogin(phoneNum: String, password: String) {
        // -1L marks a device id that has not been obtained yet; any other stored value skips
        // registration.
        if (AppPrefs.INSTANCE.serviceDeviceId == -1L) {
            viewModelScope.launch(launchContext()) {
                val result = repository.reportDeviceInfo()
                when (result) {
                    is Result.Success -> {
                        // A null deviceId leaves the stored id at -1L, but login still goes ahead,
                        // so the next call registers again.
                        result.data.deviceId
                            ?.toLong()
                            ?.let { AppPrefs.INSTANCE.serviceDeviceId = it }
                        // passwordLogin starts its own coroutine on Dispatchers.IO, so this
                        // coroutine returns without waiting for the login result.
                        passwordLogin(phoneNum, password)
                    }
                    is Result.Error -> {
                        // On this branch login is skipped and the error is posted to errorMessage.
                        Logger.DEFAULT.error("", "${result.code} ${result.message}", false)
                        errorMessageMutable.postValue(result.message)
                    }
                }
            }
        } else {
            passwordLogin(phoneNum, password)
        }
    }

    fun passwordLogin(phoneNum: String, password: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.requestPwdLogin(phoneNum, password)
            when (result) {
                is Result.Success -> {
                    val accountData = result.data
                    // A successful result with null data posts nothing to either LiveData.
                    accountData?.let {
                        val accountStr = GsonHolder.instance.gson.toJson(it)
                        // Saves the JSON under key "accountInfo" with version "1.0" and the
                        // current time and day from PreferenceHelper.
                        KeyValueCache.instance.saveKeyValue(
                            KeyValueRecord(
                                "accountInfo",
                                accountStr,
                                "1.0",
                                PreferenceHelper.formatTime(),
                                PreferenceHelper.getToday()
                            )
                        )
                        // Assigning to this delegated local writes the same JSON through
                        // PreferenceDelegate under key "accountInfo", with an empty-string
                        // default.
                        var account by PreferenceDelegate("accountInfo", "")
                        account = accountStr
                        // Observers receive the account only after both store calls have returned.
                        accountInfoMutable.postValue(it)
                    }
                }
                is Result.Error -> {
                    errorMessageMutable.postValue(result.message)
                }
            }
        }
    }
}
