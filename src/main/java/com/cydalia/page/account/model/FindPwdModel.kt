/*
 * Runs a password-reset flow through FindPwdRepository and reports each outcome through LiveData,
 * with repository errors going to errorMessage. A registration check leads to sending a code, and
 * a separate call checks the code the user enters. A countdown runs as two coroutines in
 * viewModelScope that share the job field: one posts ticks and the other stops it.
 */
package com.cydalia.page.account.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.account.repository.FindPwdRepository
import app.api.config.Result
import com.cydalia.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FindPwdModel(private val repository: FindPwdRepository) : BaseViewModel() {

    /**
     * Holds the tick coroutine of the latest countdown; a later startCountDown call replaces it.
     */
    private var job: Job? = null
    private val _sendCodeSuccess = MutableLiveData<Boolean>()
    private val _errorMessage = MutableLiveData<String>()
    private val _validateCodeSuccess = MutableLiveData<Boolean>()
    private val _countDown = MutableLiveData<Int>()
    private val _countdownFinished = MutableLiveData<Boolean>()

    val validateCodeSuccess: LiveData<Boolean> = _validateCodeSuccess
    val sendCodeSuccess: LiveData<Boolean> = _sendCodeSuccess
    val countdownFinished: LiveData<Boolean> = _countdownFinished
    val countDown: LiveData<Int> = _countDown
    val errorMessage: LiveData<String> = _errorMessage

    fun cancelJob() {
        if (job != null && !job!!.isCancelled) {
            job?.cancel()
        }
    }

    fun startCountDown(seconds: Int) {
        viewModelScope.launch {
            // Ticks once per second; stopped by cancelJob() once the full delay has elapsed
            job = launch {
                // The 1000 bound only caps the loop, because the outer coroutine cancels it. With
                // seconds = 60, the posted values run 59, 58 and so on, one per second.
                for (i in 0..999) {
                    _countDown.postValue(seconds - 1 - i)
                    delay(1000)
                }
            }
            delay((seconds * 1000).toLong())
            cancelJob()
            _countdownFinished.postValue(true)
        }
    }

    fun sendValidateCode(phoneNum: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // A true result stops here with the message, and only false goes on to request a code.
            when (val result = repository.requestIsAccountHasRegister(phoneNum)) {
                is Result.Success -> if (result.data) {
                    _errorMessage.postValue("当前手机号码尚未注册过,请重新输入...")
                } else {
                    sendCode(phoneNum)
                }

                is Result.Error -> _errorMessage.postValue(result.message)
            }
        }
    }

    suspend fun sendCode(phone: String) {
        // Launches its own coroutine, so the caller returns before the request finishes; the
        // outcome arrives through sendCodeSuccess or errorMessage.
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = repository.requestValidateCodeForFindPwd(phone, "resetPassword")) {
                is Result.Success -> _sendCodeSuccess.postValue(true)
                is Result.Error -> _errorMessage.postValue(result.message)
            }
        }
    }

    fun checkValidateCode(phoneNum: String, code: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Passes the same "resetPassword" string as sendCode, and success posts only true.
            when (val result = repository.requestValidateCodeCheck(phoneNum, code, "resetPassword")) {
                is Result.Success -> _validateCodeSuccess.postValue(true)
                is Result.Error -> _errorMessage.postValue(result.message)
            }
        }
    }
}
