/*
 * Backs a cooperation sign-up form: it asks the repository to text a verification code, runs a
 * per-second countdown, and submits the form, reporting each outcome through LiveData. The network
 * calls run on the IO dispatcher and publish with postValue, so observers get results on the main
 * thread. The countdown and cancelJob share the job field.
 */
package com.cydalia.page.main.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.config.Result
import app.image.config.CooperationRepository
import com.cydalia.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CooperationModel(private val repository: CooperationRepository) : BaseViewModel() {

    private val codeSentState = MutableLiveData<Boolean>()
    val codeSent: LiveData<Boolean> = codeSentState

    private val countDownState = MutableLiveData<Int>()
    val countDown: LiveData<Int> = countDownState

    private val countDownFinishedState = MutableLiveData<Boolean>()
    val countDownFinished: LiveData<Boolean> = countDownFinishedState

    private val submitResultState = MutableLiveData<Boolean>()
    val submitResult: LiveData<Boolean> = submitResultState

    private val errorState = MutableLiveData<String>()
    val errorMessage: LiveData<String> = errorState

    /**
     * Holds only the most recent countdown's ticking job, so cancelJob reaches only that one.
     */
    private var job: Job? = null

    /**
     * 取消倒计时，将任务中止
     */
    fun cancelJob() {
        // A null job, when no countdown has started, makes this a no-op.
        job?.let {
            if (!it.isCancelled) {
                it.cancel()
            }
        }
    }

    /**
     * 开始验证码倒计时 60秒
     */
    fun doCountDownSendCode(count: Int) {
        viewModelScope.launch {
            // Each tick publishes count - 1 - it, so with count 60 observers see 59 down to 0, one
            // value per second.
            job = launch {
                repeat(60) {
                    countDownState.postValue(count - 1 - it)
                    delay(1000L)
                }
            }
            // Ends the countdown after count seconds, whatever the tick loop has reached, then
            // stops the ticks and signals completion.
            delay((count * 1000).toLong())
            cancelJob()
            countDownFinishedState.postValue(true)
        }
    }

    /**
     * 提交合作信息
     */
    fun doSubmitCooperationInfo(cooperationList: List<Int>, companyName: String, person: String, phone: String, code: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // A result that is neither Success nor Error publishes nothing.
            when (val result = repository.requestCooperation(cooperationList, companyName, person, phone, code)) {
                is Result.Success -> {
                    submitResultState.postValue(true)
                }
                is Result.Error -> {
                    errorState.postValue(result.message)
                }
                else -> {
                    // ignore
                }
            }
        }
    }


    /**
     * 向用户手机发送验证码
     */
    fun sendPhoneCode(phoneNum: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The code is always requested with the fixed type "login".
            when (val result = repository.requestValidateCode(phoneNum, "login")) {
                is Result.Success -> {
                    codeSentState.postValue(true)
                }
                is Result.Error -> {
                    errorState.postValue(result.message)
                }
                else -> {
                    // ignore
                }
            }
        }
    }
}
