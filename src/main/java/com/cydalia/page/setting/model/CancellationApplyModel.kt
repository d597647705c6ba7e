/*
 * Submits an account cancellation request and, only if it succeeds, logs the user out, in that
 * order. Failures from either step share errorMessage, so an observer cannot tell which request
 * failed. logoutResult becomes true only after the logout request succeeds.
 */
package com.cydalia.page.setting.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.config.Result
import app.setting.repository.CancellationApplyRepository
import app.setting.repository.SettingRepository
import com.cydalia.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CancellationApplyModel(
    private val repository: CancellationApplyRepository,
    private val settingRepository: SettingRepository
) : BaseViewModel() {

    private val mutableLogoutResult = MutableLiveData<Boolean>()
    val logoutResult: LiveData<Boolean> = mutableLogoutResult

    private val mutableErrorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = mutableErrorMessage

    fun doCancellationApply(cancellationList: List<String>, complainText: String, reasonText: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.requestCancelAccount(cancellationList, complainText, reasonText)
            when (result) {
                is Result.Success -> {
                    // Starts a second coroutine rather than waiting in this one, so this coroutine
                    // ends before the logout result arrives.
                    doLogoutAccount()
                }
                is Result.Error -> {
                    mutableErrorMessage.postValue(result.message)
                }
            }
        }
    }

    /**
     * Public, so it can also log out directly without a cancellation request first.
     */
    fun doLogoutAccount() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = settingRepository.requestLoginOut()
            when (result) {
                is Result.Success -> {
                    // Never posts false, because a failed logout is reported only through
                    // errorMessage.
                    mutableLogoutResult.postValue(true)
                }
                is Result.Error -> {
                    mutableErrorMessage.postValue(result.message)
                }
            }
        }
    }

}
