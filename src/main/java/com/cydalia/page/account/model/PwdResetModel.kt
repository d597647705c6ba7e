/*
 * Runs the password login, password change and password reset calls through PwdResetRepository and
 * reports the outcome through four LiveData streams. A change, or a reset with any mode other than
 * -1, chains into a second login with the new password that signals doneData. A direct login
 * instead stores the account as JSON in both KeyValueCache and a preference and then posts
 * accountData. Every successful login starts a separate device report that saves the returned
 * device id. Failures of the main calls post their message to errorData, while device report
 * failures are only logged; the main calls run on Dispatchers.IO, so every update goes through
 * postValue.
 */
package com.cydalia.page.account.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.account.repository.PwdResetRepository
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

class PwdResetModel(private val repository: PwdResetRepository) : BaseViewModel() {

    /**
     * Each private MutableLiveData is paired with a read-only LiveData view that its public getter
     * returns, so only this class can write.
     */
    private val successData: MutableLiveData<Boolean> = MutableLiveData()
    private val successLiveData: LiveData<Boolean> = successData

    private val doneData: MutableLiveData<Boolean> = MutableLiveData()
    private val doneLiveData: LiveData<Boolean> = doneData

    private val accountData: MutableLiveData<AccountInfo> = MutableLiveData()
    private val accountLiveData: LiveData<AccountInfo> = accountData

    private val errorData: MutableLiveData<String> = MutableLiveData()
    private val errorLiveData: LiveData<String> = errorData


    /**
     * Runs in its own coroutine, independent of the login that triggered it; a missing deviceId
     * leaves the stored id untouched, and a failure never reaches errorData.
     */
    private fun doDeviceReport() {
        viewModelScope.launch(launchContext()) {
            when (val deviceResult = repository.reportDeviceInfo()) {
                is Result.Success -> {
                    deviceResult.data.deviceId?.let {
                        AppPrefs.INSTANCE.setServiceDeviceId(it.toLong())
                    }
                }
                is Result.Error -> {
                    Logger.DEFAULT.debug("", "${deviceResult.code} ${deviceResult.message}", false)
                }
            }
        }
    }

    /**
     * Unlike doLoginByPwd, this neither persists the account nor posts accountData; success is
     * signalled only through doneData.
     */
    private fun doLoginAfterModifyPwd(phoneNumber: String, newPwd: String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = repository.requestPwdLogin(phoneNumber, newPwd)) {
                is Result.Success -> {
                    doneData.postValue(true)
                    doDeviceReport()
                }
                is Result.Error -> {
                    errorData.postValue(result.message)
                }
            }
        }
    }

    fun doLoginByPwd(phone: String, pwd: String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = repository.requestPwdLogin(phone, pwd)) {
                is Result.Success -> {
                    // A success whose data is null posts nothing at all, neither account nor
                    // error, so observers receive no signal.
                    result.data?.let {
                        GsonHolder.instance.gson.toJson(it).let {accountInfo ->
                            val record = KeyValueRecord("accountInfo", accountInfo,
                                "1.0", PreferenceHelper.formatTime(), PreferenceHelper.getToday())
                            // The same JSON string is written under the key "accountInfo" to the
                            // cache record (tagged "1.0" with the current time and day) and to the
                            // preference below.
                            KeyValueCache.getInstance().saveKeyValue(record)
                            // A local delegated property; only the assignment on the next line
                            // writes the preference.
                            var account by PreferenceDelegate("accountInfo", "")
                            account = accountInfo
                            accountData.postValue(it)
                            doDeviceReport()
                        }
                    }
                }
                is Result.Error -> {
                    errorData.postValue(result.message)
                }
            }
        }
    }

    fun doModifyPwd(phone: String, oldPwd: String, newPwd: String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = repository.requestModifyPwd(phone, oldPwd, newPwd)) {
                is Result.Success -> {
                    // The follow-up login is a new coroutine; its failure also lands in errorData,
                    // so one error stream can carry a message from either step.
                    doLoginAfterModifyPwd(phone, newPwd)
                }
                is Result.Error -> {
                    errorData.postValue(result.message)
                }
            }
        }
    }

    /**
     * The code must be accepted by requestResetPwd before mode is checked; mode -1 ends at
     * successData, and any other mode ends at doneData or errorData through the follow-up login.
     */
    fun doResetNewPwd(phone: String, code: String, newPwdVal: String, mode: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = repository.requestResetPwd(phone, code, newPwdVal)) {
                is Result.Success -> {
                    // -1: only report success, otherwise log in with the new password
                    if (mode == -1) {
                        successData.postValue(true)
                    } else {
                        doLoginAfterModifyPwd(phone, newPwdVal)
                    }
                }
                is Result.Error -> {
                    errorData.postValue(result.message)
                }
            }
        }
    }

    /**
     * Receives message strings from every failing login, change or reset request.
     */
    fun getError(): LiveData<String> {
       return errorLiveData
    }

    fun getAccount(): LiveData<AccountInfo> {
        return accountLiveData
    }

    fun getDone(): LiveData<Boolean> {
        return doneLiveData
    }

    fun getSuccess(): LiveData<Boolean> {
        return successLiveData
    }
}
