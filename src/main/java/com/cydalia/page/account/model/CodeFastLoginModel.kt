/*
 * Drives a phone-code login screen: it requests a verification code, runs a resend countdown, logs
 * in or registers with the code, and binds a third-party account. Each network call runs in
 * viewModelScope and posts its outcome to a private MutableLiveData exposed read-only, with
 * failures going to error. A code login first makes sure a server device id is stored in AppPrefs,
 * reporting the device when it is not. A successful login stores the account JSON and may award
 * points to new users.
 */
package com.cydalia.page.account.model

import app.common.util.PreferenceHelper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.cache.entity.KeyValueRecord
import app.cache.facade.KeyValueCache
import app.common.util.GsonHolder
import app.common.util.Logger
import app.prefs.AppPrefs
import app.prefs.PreferenceDelegate
import app.account.repository.CodeFastLoginRepository
import app.api.config.Result
import com.cydalia.common.base.BaseViewModel
import com.cydalia.net.model.account.AccountInfo
import app.page.point.PointRepository
import app.page.point.PointRepository.Companion.ActionEnum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CodeFastLoginModel(
    private val repository: CodeFastLoginRepository,
    private val pointRepository: PointRepository
) : BaseViewModel() {
    /**
     * Values are set with postValue because they are produced inside coroutines, several on the IO
     * dispatcher.
     */
    private val codeSentData = MutableLiveData<Boolean>()
    val codeSent: LiveData<Boolean> = codeSentData

    private val errorData = MutableLiveData<String>()
    val error: LiveData<String> = errorData

    private val accountInfoData = MutableLiveData<AccountInfo>()
    val accountInfo: LiveData<AccountInfo> = accountInfoData

    private val countdownData = MutableLiveData<Int>()
    val countdown: LiveData<Int> = countdownData

    private val countdownFinishedData = MutableLiveData<Boolean>()
    val countdownFinished: LiveData<Boolean> = countdownFinishedData

    private val bindSuccessData = MutableLiveData<Boolean>()
    val bindSuccess: LiveData<Boolean> = bindSuccessData

    /**
     * Holds the ticking child coroutine of the latest countdown so cancelCountdown can stop it;
     * each new countdown replaces it.
     */
    private var job: Job? = null

    /**
     * Uses the fixed purpose "login". A success with null data posts nothing; an error posts only
     * its message.
     */
    private fun codeLoginOrRegister(phoneNumber: String, validateCode: String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = repository.requestLoginOrRegister(phoneNumber, validateCode, "login")) {
                is Result.Success -> {
                    result.data?.let {
                        // The account is serialized once, and the same JSON goes to the cache
                        // record and the preference before observers receive the object.
                        val json = GsonHolder.instance.gson.toJson(it)
                        val time = PreferenceHelper.formatTime()
                        val record = KeyValueRecord("accountInfo", json, "1.0", time, PreferenceHelper.getToday())
                        KeyValueCache.instance.saveKeyValue(record)
                        var account by PreferenceDelegate("accountInfo", "")
                        account = json
                        accountInfoData.postValue(it)
                        // This suspend call runs inside the same IO coroutine, after accountInfo
                        // has been posted.
                        if (it.isNewUser) {
                            doPointChange(it.id)
                        }
                    }
                }
                is Result.Error -> errorData.postValue(result.message)
            }
        }
    }

    fun doBindThirdAccount(
        type: Int,
        openId: String,
        unionID: String,
        nickname: String,
        sex: String,
        province: String,
        city: String,
        country: String,
        headImgUrl: String,
        language: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = repository.requestBindWechat(
                type,
                openId,
                unionID,
                nickname,
                sex,
                province,
                city,
                country,
                headImgUrl,
                language
            )) {
                is Result.Success -> {
                    // A successful bind carries no data to observers, only true.
                    bindSuccessData.postValue(true)
                }
                is Result.Error -> errorData.postValue(result.message)
            }
        }
    }

    fun doCodeLoginOrRegister(phoneNum: String, codeValue: String) {
        // -1 means no server device id is stored yet. The device is reported first, and login runs
        // only after that report succeeds. On a report error, login is skipped and the error is
        // logged and posted.
        if (AppPrefs.INSTANCE.serviceDeviceId == -1L) {
            viewModelScope.launch(launchContext()) {
                when (val result = repository.reportDeviceInfo()) {
                    is Result.Success -> {
                        // A null deviceId leaves the stored id at -1, yet login still proceeds, so
                        // the next call reports the device again.
                        result.data.deviceId?.let {
                            AppPrefs.INSTANCE.serviceDeviceId = it.toLong()
                        }

                        codeLoginOrRegister(phoneNum, codeValue)
                    }
                    is Result.Error -> {
                        Logger.DEFAULT.error("", "${result.code} ${result.message}", false)
                        errorData.postValue(result.message)
                    }
                }
            }
        } else {
            codeLoginOrRegister(phoneNum, codeValue)
        }
    }

    /**
     * The inner job posts count-1, count-2 and so on once a second, while the outer coroutine
     * waits count seconds, stops the ticker and signals countdownFinished. For count = 60 it posts
     * 59 down to 0 and finishes after 60 s.
     */
    fun doCountDownSendCode(count: Int) {
        viewModelScope.launch {
            job = launch {
                for (i in 0..59) {
                    countdownData.postValue(count - 1 - i)
                    delay(1000)
                }
            }
            delay((count * 1000).toLong())
            cancelCountdown()
            countdownFinishedData.postValue(true)
        }
    }

    fun doGetValidateCode(phoneNum: String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = repository.requestValidateCode(phoneNum, "login")) {
                is Result.Success -> codeSentData.postValue(true)
                is Result.Error -> errorData.postValue(result.message)
            }
        }
    }

    /**
     * A userId of -1 means there is no user, so it is skipped. Only a successful change updates
     * AppPrefs.point, with a null balance stored as 0.
     */
    suspend fun doPointChange(userId: Int) {
        if (userId == -1) return

        val result = pointRepository.pointChange(ActionEnum.ACTION_SCAN_REGISTER, userId = userId)
        if (result is Result.Success) {
            AppPrefs.INSTANCE.point = result.data.pointBalance ?: 0
        }
    }

    /**
     * Does nothing when no countdown has started; otherwise it cancels the ticker unless it is
     * already cancelled.
     */
    fun cancelCountdown() {
        job?.let { if (!it.isCancelled) it.cancel() }
    }
}
