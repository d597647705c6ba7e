/*
 * Drives a phone-change flow: it asks the repository for a validation code, runs a resend
 * countdown, and submits the new number with the code, reporting each outcome through LiveData.
 * Requests run on Dispatchers.IO inside viewModelScope, so every update uses postValue, and all
 * coroutines end when the ViewModel is cleared.
 */
package com.cydalia.page.account.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.account.repository.OldAccountBindRepository
import app.api.config.Result
import com.cydalia.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OldAccountBindModel(
    private val repository: OldAccountBindRepository
) : BaseViewModel() {

    /**
     * Refers only to the ticker from the latest doCountDownSendCode call, because a second call
     * replaces it.
     */
    private var countDownJob: Job? = null

    private val codeSentMutable = MutableLiveData<Boolean>()
    val codeSent: LiveData<Boolean> = codeSentMutable

    private val errorMessageMutable = MutableLiveData<String>()
    val errorMessage: LiveData<String> = errorMessageMutable

    private val boundPhoneMutable = MutableLiveData<String>()
    val boundPhone: LiveData<String> = boundPhoneMutable

    private val countDownMutable = MutableLiveData<Int>()
    val countDown: LiveData<Int> = countDownMutable

    private val countDownFinishedMutable = MutableLiveData<Boolean>()
    val countDownFinished: LiveData<Boolean> = countDownFinishedMutable

    fun cancelCountDown() {
        // Stops only the ticker; the outer coroutine in doCountDownSendCode keeps waiting and
        // still posts countDownFinished.
        countDownJob?.takeIf { it.isCancelled != true }?.cancel()
    }

    fun doCountDownSendCode(countDownSec: Int) {
        viewModelScope.launch {
            // Posts the remaining seconds once per second
            launch {
                (0 until 60).forEach {
                    // With countDownSec = 60 this posts 59, 58, … 0, one second apart; the loop is
                    // capped at 60 ticks whatever countDownSec is.
                    countDownMutable.postValue((countDownSec - 1) - it)
                    delay(1000)
                }
            }.also {
                countDownJob = it
            }

            // This delay, not the loop, ends the countdown: after countDownSec seconds it cancels
            // the ticker and signals completion.
            delay((countDownSec * 1000).toLong())

            cancelCountDown()
            countDownFinishedMutable.postValue(true)
        }
    }

    fun doGetValidateCode(phoneNum: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // This request and requestBindNewPhone both pass the literal "changePhone" as their
            // last argument.
            val result = repository.requestValidateCode(phoneNum, "changePhone")
            when (result) {
                is Result.Success -> {
                    codeSentMutable.postValue(true)
                }
                is Result.Error -> {
                    errorMessageMutable.postValue(result.message)
                }
            }
        }
    }

    fun doOldAccountBindPhone(phoneNum: String, code: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.requestBindNewPhone(phoneNum, code, "changePhone")
            when (result) {
                is Result.Success -> {
                    // Posts the number that was submitted, not one read back from the response.
                    boundPhoneMutable.postValue(phoneNum)
                }
                is Result.Error -> {
                    errorMessageMutable.postValue(result.message)
                }
            }
        }
    }
}
