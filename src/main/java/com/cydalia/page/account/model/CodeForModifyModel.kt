/*
 * Drives a password-reset verification-code flow: it requests a code, runs a resend countdown and
 * checks the code the user enters. Both repository calls run on the IO dispatcher and report back
 * through LiveData with postValue, and either call's failure posts its message to the same
 * errorMessage stream. The countdown keeps its ticker coroutine in job so that cancelCountdown can
 * stop it.
 */
package com.cydalia.page.account.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.account.repository.CodeForModifyRepository
import app.api.config.Result
import com.cydalia.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CodeForModifyModel(
    private val repository: CodeForModifyRepository
) : BaseViewModel() {

    private val _codeSent = MutableLiveData<Boolean>()
    val codeSent: LiveData<Boolean>
        get() = _codeSent

    private val _validateSuccess = MutableLiveData<Boolean>()
    val validateSuccess: LiveData<Boolean>
        get() = _validateSuccess

    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?>
        get() = _errorMessage

    private val _countdown = MutableLiveData<Int>()
    val countdown: LiveData<Int>
        get() = _countdown

    private val _countdownFinished = MutableLiveData<Boolean>()
    val countdownFinished: LiveData<Boolean>
        get() = _countdownFinished

    /**
     * Holds the most recently started countdown ticker, or null before the first countdown.
     */
    private var job: Job? = null

    fun cancelCountdown() {
        // Cancels only the ticker, so when called from outside, the outer coroutine of
        // doCountDownSendCode still waits out its delay and posts countdownFinished.
        job?.run {
            if (!isCancelled) {
                cancel()
            }
        }
    }

    fun doCodeValidate(phoneNum: String, code: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Validates against the "resetPassword" purpose, the same one doGetCode requests the
            // code for.
            when (val result = repository.requestValidateCodeCheck(phoneNum, code, "resetPassword")) {
                is Result.Success -> {
                    _validateSuccess.postValue(true)
                }
                is Result.Error -> {
                    _errorMessage.postValue(result.message)
                }
            }
        }
    }

    fun doCountDownSendCode(time: Int) {
            viewModelScope.launch {
                // Ticker runs as a child of this coroutine and is cancelled once the full time has elapsed
                job = launch {
                    // With time = 60, it posts 59 at once and 0 after 59 seconds; the outer 60000
                    // ms delay then stops it, and repeat caps the ticks at 1000.
                    repeat(1000) { duration ->
                        _countdown.postValue(time - 1 - duration)
                        delay(1000)
                    }
                }
                delay((time * 1000).toLong())
                cancelCountdown()
                // Posted after the full delay whether or not the ticker was already cancelled.
                _countdownFinished.postValue(true)
            }
    }

    fun doGetCode(phoneNum: String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = repository.requestValidateCode(phoneNum, "resetPassword")) {
                is Result.Success -> {
                    _codeSent.postValue(true)
                }
                is Result.Error -> {
                    _errorMessage.postValue(result.message)
                }
            }
        }
    }
}
