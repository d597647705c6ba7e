/*
 * Binds a third-party account by sending normalized profile fields to the repository on an IO
 * coroutine, then reports the outcome through two LiveData streams. A successful bind posts true
 * to bindSuccess, and a failed one posts the error's message to errorMessage. Because both values
 * are posted from a background thread, observers receive them on the main thread afterwards.
 */
package com.cydalia.page.setting.model

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.config.Result
import app.setting.repository.AccountSecurityRepository
import com.cydalia.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AccountSecurityModel(private val repository: AccountSecurityRepository) : BaseViewModel() {

    private val mutableBindSuccess = MutableLiveData<Boolean>()
    /**
     * Only ever receives true, since a failed bind posts to errorMessage instead and leaves this
     * value unchanged.
     */
    val bindSuccess: LiveData<Boolean> = mutableBindSuccess

    private val mutableErrorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = mutableErrorMessage

    /**
     * The three extra parameters are passed to the repository exactly as given, nulls included,
     * unlike the profile fields above them.
     */
    fun doBindThirdAccount(
        context: Context,
        type: Int,
        accountKey: String?,
        openId: String?,
        unionId: String?,
        mobile: String?,
        nick: String?,
        headUrl: String?,
        extraInfo: String?,
        extraData: String?,
        extraValue: String?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Null or blank values are sent as empty strings
            val safeAccountKey = if (accountKey.isNullOrBlank()) "" else accountKey
            val safeOpenId = if (openId.isNullOrBlank()) "" else openId
            val safeUnionId = if (unionId.isNullOrBlank()) "" else unionId
            val safeMobile = if (mobile.isNullOrBlank()) "" else mobile
            val safeNick = if (nick.isNullOrBlank()) "" else nick
            val safeHeadUrl = if (headUrl.isNullOrBlank()) "" else headUrl
            // Type 3 uses the union id as the account key
            val bindAccountKey = if (type == 3) safeUnionId else safeAccountKey
            val result = repository.requestBindWechat(
                type,
                bindAccountKey,
                safeOpenId,
                safeUnionId,
                safeMobile,
                safeNick,
                safeHeadUrl,
                extraInfo,
                extraData,
                extraValue
            )
            when (result) {
                is Result.Success -> {
                    // postValue is needed because this runs on Dispatchers.IO, and several posts
                    // made before the main thread runs keep only the latest value.
                    mutableBindSuccess.postValue(true)
                }
                is Result.Error -> {
                    mutableErrorMessage.postValue(result.message)
                }
            }
        }
    }

}
